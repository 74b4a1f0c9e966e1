package draw.board.lib.model;

import app.res.values.ColorRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the colouring templates in display order. A new list is built on every call, so callers may change
 * it freely. Entries 11 to 33 come before 1 to 10, so a colour's list index is not its resource
 * number.
 */
public class DrawTemplates {
	public static List<Integer> getTemplates() {
		List<Integer> colors = new ArrayList<>();
		colors.add(ColorRes.paletteColor11);
		colors.add(ColorRes.paletteColor12);
		colors.add(ColorRes.paletteColor13);
		colors.add(ColorRes.paletteColor14);
		colors.add(ColorRes.paletteColor15);
		colors.add(ColorRes.paletteColor16);
		colors.add(ColorRes.paletteColor17);
		colors.add(ColorRes.paletteColor18);
		colors.add(ColorRes.paletteColor19);
		colors.add(ColorRes.paletteColor20);
		colors.add(ColorRes.paletteColor21);
		colors.add(ColorRes.paletteColor22);
		colors.add(ColorRes.paletteColor23);
		colors.add(ColorRes.paletteColor24);
		colors.add(ColorRes.paletteColor25);
		colors.add(ColorRes.paletteColor26);
		colors.add(ColorRes.paletteColor27);
		colors.add(ColorRes.paletteColor28);
		colors.add(ColorRes.paletteColor29);
		colors.add(ColorRes.paletteColor30);
		colors.add(ColorRes.paletteColor31);
		colors.add(ColorRes.paletteColor32);
		colors.add(ColorRes.paletteColor33);
		colors.add(ColorRes.paletteColor1);
		colors.add(ColorRes.paletteColor2);
		colors.add(ColorRes.paletteColor3);
		colors.add(ColorRes.paletteColor4);
		colors.add(ColorRes.paletteColor5);
		colors.add(ColorRes.paletteColor6);
		colors.add(ColorRes.paletteColor7);
		colors.add(ColorRes.paletteColor8);
		colors.add(ColorRes.paletteColor9);
		colors.add(ColorRes.paletteColor10);
		return colors;
	}
}
