/*
 * Checks two helpers of the util package. Rectangle's intersects and contains must treat x+width
 * and y+height as just outside. RandomNum's draws, collected over 1000 tries, must cover each
 * value of their range and nothing beyond it.
 */
package sk.minotra.tubbybirds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class UtilTest {
    @Test
    public void rectanglesOverlapOnlyWhenTheyShareArea() {
        Rectangle r = new Rectangle(10, 20, 30, 40);
        // 39,59 is the last point inside 10..39 by 20..59, so a rectangle starting there overlaps
        // by one pixel.
        assertTrue(r.intersects(new Rectangle(39, 59, 5, 5)));
        assertTrue(r.intersects(new Rectangle(0, 0, 100, 100)));
        assertFalse(r.intersects(new Rectangle(40, 20, 5, 5)));
        assertFalse(r.intersects(new Rectangle(10, 60, 5, 5)));
        assertFalse(r.intersects(new Rectangle(5, 20, 5, 5)));
        assertTrue(r.contains(10, 20));
        assertTrue(r.contains(39, 59));
        assertFalse(r.contains(40, 30));
        assertFalse(r.contains(20, 60));
    }

    @Test
    public void randomNumbersCoverTheirWholeRangeAndNoMore() {
        Set<Integer> unsigned = new TreeSet<Integer>(), signed = new TreeSet<Integer>();
        for(int i = 0; i < 1000; i++) {
            unsigned.add(RandomNum.getRandomUInt(3));
            signed.add(RandomNum.getRandomInt(2));
        }
        // TreeSet keeps the values sorted, so toString can be compared as text.
        assertEquals("[0, 1, 2]", unsigned.toString());
        assertEquals("[-2, -1, 0, 1, 2]", signed.toString());
    }
}
