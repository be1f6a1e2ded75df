/*
 * Draws a circular signal meter: a three-band coloured ring, a scale numbered 0 to 10 around the
 * upper part of the dial, and one thin needle for each scanned network whose channel is switched
 * on. Sizes come from the smaller screen side held in MainActivity and are read once in the
 * constructor, so those statics must be set before the view is inflated. Network data is read on
 * every draw from MainActivity's parallel arrays wiFiChannels, wiFiLevels and wiFiNames, indexed
 * together up to arraySize. MeterFragment colours its toggle buttons from the same fourteen static
 * channel flags.
 */
package biz.zalrilin.networkniknak;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MeterView extends View {
    public int gridSize;
    public int cellSize;
    public int offsetY;
    public int strokeSize;
    public int textSize;
    private final int paintColor = Color.BLACK;
    private Paint drawPaint;

    /**
     * Per-channel needle switches for channel numbers 1 to 14, all off at start. Because they are
     * static, every MeterView instance and MeterFragment share them, and they outlive any one
     * view.
     */
    public static boolean channel1 = false;
    public static boolean channel2 = false;
    public static boolean channel3 = false;
    public static boolean channel4 = false;
    public static boolean channel5 = false;
    public static boolean channel6 = false;
    public static boolean channel7 = false;
    public static boolean channel8 = false;
    public static boolean channel9 = false;
    public static boolean channel10 = false;
    public static boolean channel11 = false;
    public static boolean channel12 = false;
    public static boolean channel13 = false;
    public static boolean channel14 = false;

    /**
     * Three concentric squares for the arcs: rectf is the full area for the coloured bands, rectf2
     * is inset by half a cell for the scale and inner fill, and rectf3 is inset by a full cell for
     * the needles and SSID text.
     */
    RectF rectf;
    RectF rectf2;
    RectF rectf3;

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Taking the smaller side lets the square fit in either orientation. When the sides are
        // equal, the else branch gives the same value.
        if (MainActivity.screenWidth < MainActivity.screenHeight) gridSize = MainActivity.screenWidth;
        else gridSize = MainActivity.screenHeight;
        // With a 1080-pixel side: cellSize 1080/16 = 67, textSize 33 and strokeSize 4, all by
        // integer division. A side under 256 pixels makes strokeSize 0, which Android draws as a
        // hairline.
        cellSize = gridSize / 16;
        offsetY = cellSize * 4;
        textSize = cellSize / 2;
        strokeSize = textSize / 8;
        rectf = new RectF(0, 0, gridSize, gridSize);
        rectf2 = new RectF(cellSize / 2, cellSize / 2, gridSize - cellSize / 2, gridSize - cellSize / 2);
        rectf3 = new RectF(cellSize, cellSize, gridSize - cellSize, gridSize - cellSize);

        // Must come after the size calculations, because the paint takes strokeSize and textSize
        // at this point; changing those fields later does not change the paint.
        setupPaint();
    }

    /**
     * Builds the one Paint used for every shape. onDraw changes its colour and style before each
     * use, so no drawing step can rely on what the previous step left behind.
     */
    private void setupPaint() {
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(strokeSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setTextSize(textSize);
    }

    /**
     * Order matters: the bands are painted as full wedges and then mostly covered by the inner
     * fill, which leaves only a ring. The scale, the needles and the centre dot then go on top, in
     * that order.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, gridSize, gridSize, drawPaint); //black background

        drawPaint.setColor(getResources().getColor(R.color.meterLowLevel));
        // Angles are in degrees, with 0 at three o'clock and positive values going clockwise, so a
        // negative sweep runs anticlockwise. This wedge runs from -130 back to -230 on the left,
        // the next from -40 to -140 across the top, and the last from 50 to -40 on the right.
        canvas.drawArc(rectf, -130, -100, true, drawPaint);
        drawPaint.setColor(getResources().getColor(R.color.meterMediumLevel));
        canvas.drawArc(rectf, -40, -100, true, drawPaint);
        drawPaint.setColor(getResources().getColor(R.color.meterHighLevel));
        canvas.drawArc(rectf, 50, -90, true, drawPaint);
        drawPaint.setColor(getResources().getColor(R.color.meterBackground));
        // Fills the whole inner circle, hiding all but the outer half-cell of the three wedges so
        // they show as a ring.
        canvas.drawArc(rectf2, 0, -360, true, drawPaint);

        //draw scale
        for (int loop=0; loop<=10; loop++) {
            // One pass per label, 0 to 10. Pass n outlines a 20-degree wedge starting at n*20-200,
            // so label 0 sits at -200 (lower left) and label 10 at 0 (three o'clock). Stroke style
            // makes the wedges faint outlines rather than fills.
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setColor(Color.argb(50, 200,200,200));
            canvas.drawArc(rectf2, loop*20-200, 20, true, drawPaint);
            Path path1 = new Path();
            drawPaint.setColor(Color.BLACK);
            // The label follows the arc from the wedge's start angle, so each number is printed
            // just clockwise of its own spoke.
            path1.addArc(rectf2, loop*20-200, 20);
            drawPaint.setColor(Color.DKGRAY);
            canvas.drawTextOnPath(Integer.toString(loop), path1, 0, 0, drawPaint);
        }
        // Switches back to fill so the needle wedges and the centre dot are solid.
        drawPaint.setStyle(Paint.Style.FILL);

        //draw needle(s)
        for (int z = 0; z < MainActivity.arraySize; z++) {
            // Entries with channel 0 are skipped, and a channel outside 1 to 14 matches none of
            // the blocks below, so it draws nothing either.
            if (MainActivity.wiFiChannels[z] != 0) {
                // Each block draws its needle as a 1-degree wedge at angle level*4+160, which
                // lines up with the scale. A level of -65 gives -260+160 = -100, the start of
                // label 5. In general, label n matches level 5n-90, so -90 sits at 0 and -40 at
                // 10. A network on a switched-off channel draws nothing.
                if (MainActivity.wiFiChannels[z] == 1 && channel1) {
                    drawPaint.setColor(getResources().getColor(R.color.channel1Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    // The SSID path starts at the needle angle and sweeps 90 degrees clockwise
                    // along rectf3, so the name runs round the rim from its needle, in the
                    // channel's colour.
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);

                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 2 && channel2) {
                    drawPaint.setColor(getResources().getColor(R.color.channel2Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);

                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 3 && channel3) {
                    drawPaint.setColor(getResources().getColor(R.color.channel3Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);

                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 4 && channel4) {
                    drawPaint.setColor(getResources().getColor(R.color.channel4Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 5 && channel5) {
                    drawPaint.setColor(getResources().getColor(R.color.channel5Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 6 && channel6) {
                    drawPaint.setColor(getResources().getColor(R.color.channel6Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 7 && channel7) {
                    drawPaint.setColor(getResources().getColor(R.color.channel7Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 8 && channel8) {
                    drawPaint.setColor(getResources().getColor(R.color.channel8Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 9 && channel9) {
                    drawPaint.setColor(getResources().getColor(R.color.channel9Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 10 && channel10) {
                    drawPaint.setColor(getResources().getColor(R.color.channel10Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 11 && channel11) {
                    drawPaint.setColor(getResources().getColor(R.color.channel11Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 12 && channel12) {
                    drawPaint.setColor(getResources().getColor(R.color.channel12Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 13 && channel13) {
                    drawPaint.setColor(getResources().getColor(R.color.channel13Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }
                if (MainActivity.wiFiChannels[z] == 14 && channel14) {
                    drawPaint.setColor(getResources().getColor(R.color.channel14Colour));
                    canvas.drawArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 1, true, drawPaint);
                    Path path = new Path();
                    path.addArc(rectf3, (MainActivity.wiFiLevels[z] * 4) + 160, 90);
                    if (MainActivity.showSSID) canvas.drawTextOnPath(MainActivity.wiFiNames[z], path, 0, 0, drawPaint);
                }

            }
        }
        //draw centre circle
        drawPaint.setColor(Color.LTGRAY);
        // The dot covers the point where every needle wedge meets. Its radius is a quarter cell,
        // 16 pixels when cellSize is 67.
        canvas.drawCircle(gridSize/2, gridSize/2, cellSize/4, drawPaint);
    }
}
