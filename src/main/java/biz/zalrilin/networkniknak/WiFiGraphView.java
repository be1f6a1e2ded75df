/*
 * Draws a channel-versus-signal chart: a grid with channel numbers along the bottom and dBm values
 * down the right, then a green triangle for each scanned network. The triangle's base is centred
 * on its channel and its apex height marks its level. Sizing matches MeterView and uses the
 * smaller screen side from MainActivity at construction. Network data is read on every draw from
 * MainActivity's parallel channel, level and name arrays.
 */
package biz.zalrilin.networkniknak;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WiFiGraphView extends View {
    public int gridSize;
    public int cellSize;
    public int offsetY;
    public int strokeSize;
    public int textSize;
    private final int paintColor = Color.BLACK;
    private Paint drawPaint;

    public WiFiGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (MainActivity.screenWidth < MainActivity.screenHeight) gridSize = MainActivity.screenWidth;
        else gridSize = MainActivity.screenHeight;
        cellSize = gridSize / 16;
        offsetY = cellSize * 4;
        textSize = cellSize / 2;
        strokeSize = textSize / 8;

        setupPaint();
    }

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

    @Override
    public void onDraw(Canvas canvas) {
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, gridSize, gridSize-cellSize*2, drawPaint); //background

        drawPaint.setColor(Color.BLACK);
        int x=0;
        int y=0;

            //draw graph background
            while (x < gridSize - cellSize) {
                // x and y advance together by one cell each pass, so a single loop draws both the
                // vertical and the horizontal grid lines. With a 1080 side and a 67 cell, the loop
                // runs while x < 1013, which is sixteen passes.
                canvas.drawLine(x, 0, x, gridSize - cellSize * 4, drawPaint);
                // Since y equals x, horizontal lines stop four cells short of the side, the same
                // depth the vertical lines reach.
                if (x < gridSize - cellSize * 4) canvas.drawLine(0, y, gridSize - cellSize, y, drawPaint);
                drawPaint.setColor(Color.YELLOW);
                if (x / cellSize > 0 && x / cellSize < 15) {
                    canvas.drawText(Integer.toString(x / cellSize), x - cellSize / 4, gridSize - cellSize * 3, drawPaint);
                }
                // The test keeps y/cellSize below 12, giving labels 0, -10 and so on down to -110,
                // ten dB lower for each row down.
                if(y/cellSize*-10>-120) {
                    canvas.drawText(Integer.toString(y / cellSize * -10), gridSize - cellSize, y, drawPaint);
                }
                canvas.drawText("CHANNEL", cellSize, gridSize-cellSize*2-cellSize/5, drawPaint);
                canvas.drawText("dBm", gridSize-cellSize*3, cellSize, drawPaint);
                drawPaint.setColor(Color.WHITE);
                canvas.drawLine(0, cellSize*12, cellSize*15, cellSize*12, drawPaint);
                canvas.drawLine(cellSize*15, 0, cellSize*15, cellSize*12, drawPaint);

                x = x + cellSize;
                y = y + cellSize;
                drawPaint.setColor(Color.BLACK);
            }

        drawPaint.setColor(Color.GREEN);
            //draw wifi networks
            for (int z=0; z<MainActivity.arraySize; z++) {
                if(MainActivity.wiFiChannels[z] != 0) {
                    drawPaint.setColor(Color.GREEN);
                    // The apex y is (level * -cellSize) / 10, worked left to right: level -50 with
                    // cellSize 67 gives 3350/10 = 335, five rows down, level with the -50 label.
                    // The base spans half a cell on either side of the channel's column, at
                    // gridSize - offsetY.
                    canvas.drawLine(MainActivity.wiFiChannels[z] * cellSize - cellSize / 2, gridSize - offsetY, MainActivity.wiFiChannels[z] * cellSize, MainActivity.wiFiLevels[z] * -cellSize / 10, drawPaint);
                    drawPaint.setColor(Color.GREEN);
                    canvas.drawLine(MainActivity.wiFiChannels[z] * cellSize + cellSize / 2, gridSize - offsetY, MainActivity.wiFiChannels[z] * cellSize, MainActivity.wiFiLevels[z] * -cellSize / 10, drawPaint);
                    drawPaint.setColor(Color.YELLOW);
                    // The yellow apex dot has a fixed 4-pixel radius, and the SSID, when shown,
                    // starts at the apex.
                    canvas.drawCircle(MainActivity.wiFiChannels[z] * cellSize, MainActivity.wiFiLevels[z] * -cellSize / 10, 4, drawPaint);
                    if (MainActivity.showSSID) canvas.drawText(MainActivity.wiFiNames[z], MainActivity.wiFiChannels[z] * cellSize, MainActivity.wiFiLevels[z] * -cellSize / 10, drawPaint);
                }
            }
    }

}
