package sk.minotra.tubbybirds.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * A static pool of square particles. Position, velocity and acceleration are in eighths of a pixel, per tick.
 */
public class Particles {
	private static final int X = 0, Y = 1, VEL_X = 2, VEL_Y = 3, ACC_X = 4, ACC_Y = 5, SIZE = 6, COLOR = 7, LIFE = 8;

	private static final List<int[]> particles = new ArrayList<int[]>();

	/** x and y in pixels, life in ticks. */
	public static void createParticle(int x, int y, int velX, int velY, int accX, int accY, int size, int color, int life) {
		particles.add(new int[]{x << 3, y << 3, velX, velY, accX, accY, size, color, life});
	}

	public static void update() {
		for(Iterator<int[]> it = particles.iterator(); it.hasNext();) {
			int[] p = it.next();
			p[X] += p[VEL_X];
			p[Y] += p[VEL_Y];
			p[VEL_X] += p[ACC_X];
			p[VEL_Y] += p[ACC_Y];
			if(--p[LIFE] <= 0) {
				it.remove();
			}
		}
	}

	public static void paint(Graphics g) {
		for(int[] p : particles) {
			g.setColor(p[COLOR]);
			g.fillRect((p[X] >> 3) - (p[SIZE] >> 1), (p[Y] >> 3) - (p[SIZE] >> 1), p[SIZE], p[SIZE]);
		}
	}

	public static void resetParticles() {
		particles.clear();
	}
}
