/*
 * Pairs gradient colours with their stop positions in two parallel arrays of equal length.
 */
package unnamed;

import java.util.List;

public final class GradientStops {

    public final int[] colors;
    public final float[] positions;

    /**
     * Three colours are spread evenly, at 0, 0.5 and 1.
     */
    public GradientStops(int a, int b, int c) {
        this.colors = new int[]{a, b, c};
        this.positions = new float[]{0, 0.5f, 1};
    }

    public GradientStops(int a, int b) {
        this.colors = new int[]{a, b};
        this.positions = new float[]{0, 1};
    }

    /**
     * Both arrays are sized from colorList. A shorter positionList makes get throw, extra
     * positions are ignored, and a null element fails on unboxing.
     */
    public GradientStops(List<Integer> colorList, List<Float> positionList) {
        colors = new int[colorList.size()];
        positions = new float[colorList.size()];
        for(int i=0;i<colors.length;i++) {
            colors[i] = colorList.get(i);
            positions[i] = positionList.get(i);
        }
    }
}
