/*
 * Supplies the rows of the game list: each row shows the game's icon and, when the game is flagged
 * installed, an installed badge in the status image.
 */
package sk.minotra.games.bundle1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class GamesAdapter extends ArrayAdapter<GameDef> {
    private final Context context;
    private final GameDef[] values;

    public GamesAdapter(Context context, GameDef[] values) {
        super(context, R.layout.item_game, values);

        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no row carries a
        // badge from another position; a game not installed keeps whatever status image the layout
        // defines.
        View rowView = inflater.inflate(R.layout.item_game, parent, false);
        ImageView imageView = rowView.findViewById(R.id.ivGameIcon);
        ImageView ivGameStatus = rowView.findViewById(R.id.ivGameStatus);

        GameDef gDef = values[position];

        imageView.setImageDrawable(gDef.getIcon());
        if (gDef.isInstalled()) {
            ivGameStatus.setImageResource(R.drawable.ic_installed);
        }

        return rowView;
    }
}
