/*
 * Draws a two-series line chart over a fixed grid: five columns, one per week, and six horizontal
 * lines. addData stores both series and five week labels, then asks for a redraw. onDraw first
 * picks the sizes and paddings from the view width, then draws the grid, the bottom labels and,
 * once data is set, the data. The drawing helpers all read those per-draw fields, so they must run
 * after that selection. Both series share one vertical scale and the same column positions.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 折线图
 */
public class LineDoubleChartView extends View {

    int i = 1;

    /**
     * Stroke for the first series' polyline; onDraw sets its width and drawData sets its colour.
     */
    Paint PaintLine;

    // 网格线画笔
    Paint gridPaintLine;
    // 圆点绘制
    Paint pointPaint;
    /**
     * Fill for the second series' markers, repainted white and then blue for each point.
     */
    Paint kmpointPaint;
    // 绘制折线Path
    Paint pathPaint;
    /**
     * Stroke for the second series' polyline.
     */
    Paint kmPaintLine;
    // Title绘制
    Paint titlePaint;
    // Value绘制
    Paint paintValue;
    // View 宽高
    int measuredWidth;
    int measuredHeight;
    // 实际数据
    private ArrayList<Float> listData;
    // 实际数据
    private ArrayList<Float> mlistData;
    // 默认数据 日期
    private ArrayList<String> listDate;

    // margin for border
    private int base = 35;

    /**
     * Number of column intervals: the grid draws base_x + 1 vertical lines, and data point i sits
     * on line i, so five points fill the chart.
     */
    private int base_x = 4;

    /**
     * Number of row intervals, giving six horizontal grid lines.
     */
    private int base_y = 5;

    /**
     * Radius of the coloured dot; a white disc of pointRad + 2 is drawn under it as a ring.
     */
    private int pointRad = 8;

    private int l_padding = 5;
    /**
     * Extra downward offset added to the bottom labels' baseline.
     */
    private int l_padding_bottom = 0;
    // 顶部空白
    private int v_padding = 0;

    /**
     * Gap in pixels between a data point and the baseline of its value text.
     */
    private int v_text_padding = 0;

    /**
     * Only the paints are built here, so until addData is called onDraw draws just the grid.
     */
    public LineDoubleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Keeps the caller's list objects rather than copies, so later changes to those lists show on
     * the next redraw. Whenever listData has entries, mlistData must be non-null and non-empty
     * too, because drawData takes Collections.max of both. The labels are always the same five
     * weeks, whatever the data length.
     */
    public void addData(ArrayList<Float> listData, ArrayList<Float> mlistData) {
        this.listData = new ArrayList<Float>();
        this.listData = listData;

        this.mlistData = new ArrayList<Float>();
        this.mlistData = mlistData;

        this.listDate = new ArrayList<String>();

        listDate.add("第1周");
        listDate.add("第2周");
        listDate.add("第3周");
        listDate.add("第4周");
        listDate.add("第5周");

        // Schedules onDraw so the new series appear.
        invalidate();

    }

    /**
     * Paints are created once here; widths and text sizes that depend on the view width are reset
     * in every onDraw.
     */
    private void init() {

        gridPaintLine = new Paint();
        gridPaintLine.setStyle(Paint.Style.STROKE);
        gridPaintLine.setColor(Color.rgb(204, 204, 204));
        gridPaintLine.setAntiAlias(true);

        paintValue = new Paint();
        paintValue.setAntiAlias(true);
        paintValue.setColor(Color.rgb(0, 0, 0));
        paintValue.setTextAlign(Paint.Align.CENTER);


        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(2);
        pathPaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(2);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#88b21c"));


        kmpointPaint = new Paint();
        kmpointPaint.setAntiAlias(true);
        kmpointPaint.setStrokeWidth(2);
        kmpointPaint.setAntiAlias(true);
        kmpointPaint.setColor(Color.parseColor("#2c93e5"));


        PaintLine = new Paint();
        PaintLine.setAntiAlias(true);
        PaintLine.setStrokeWidth(2);
        PaintLine.setAntiAlias(true);
        pointPaint.setColor(Color.rgb(136, 178, 28));

        kmPaintLine = new Paint();
        kmPaintLine.setAntiAlias(true);
        kmPaintLine.setStrokeWidth(0.8f);
        kmPaintLine.setAntiAlias(true);
        kmPaintLine.setColor(Color.parseColor("#2c93e5"));

        titlePaint = new Paint();
        titlePaint.setColor(Color.rgb(70, 71, 87));
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(40);

    }

    /**
     * Width buckets are strict: a 720-pixel-wide view falls in the > 480 branch (base 20,
     * v_padding 60, value text 16), while a 1080-wide view gets base 40, v_padding 40 and text 35.
     */
    @Override

    protected void onDraw(Canvas canvas) {
        // This branch leaves kmPaintLine's width as it already is.
        if(getWidth()>1000) {
            PaintLine.setStrokeWidth(2);
            pointRad = 8;
            base = 40;
            l_padding = 12;
            v_padding = base;
            l_padding_bottom = 0;
            v_text_padding = 10;
            paintValue.setTextSize(35f);
            titlePaint.setTextSize(35f);
        } else if(getWidth()>720) {
            PaintLine.setStrokeWidth(2);
            kmPaintLine.setStrokeWidth(2);
            pointRad = 8;
            base = 35;
            l_padding = 12;
            v_padding = base + 11;
            l_padding_bottom = 2;
            v_text_padding = 5;
            paintValue.setTextSize(35f);
            titlePaint.setTextSize(35f);
        }else if(getWidth()>480) {
            PaintLine.setStrokeWidth(0.8f);
            kmPaintLine.setStrokeWidth(0.8f);
            pointRad = 4;
            base = 20;
            l_padding = 5;
            v_padding = base + 40;
            l_padding_bottom = 0;
            v_text_padding = 5;
            paintValue.setTextSize(16f);
            titlePaint.setTextSize(18f);
        }
        else {
            PaintLine.setStrokeWidth(0.8f);
            kmPaintLine.setStrokeWidth(0.8f);
            pointRad = 4;
            base = 20;
            l_padding = 5;
            v_padding = base + 40;
            l_padding_bottom = 0;
            v_text_padding = 5;
            paintValue.setTextSize(15f);
            titlePaint.setTextSize(15f);

        }
        // The grid goes first so the lines, fills and markers are painted over it.
        drawGrid(canvas);
        drawBottomText(canvas);
        // Only listData is checked; the second series is drawn together with it.
        if (listData != null) {
            if(listData.size()>0) {
                drawBottomText(canvas);
                drawData(canvas);
            }
        }

    }

    /**
     * Column width uses integer division: width 1080 with base 40 gives (1080 - 80) / 4 = 250, so
     * vertical lines fall at x = 40, 290, 540, 790, 1040. The row step h_s also truncates, so with
     * h = 403 the rows are 80 apart and the last line lands at 400.
     */
    private void drawGrid(Canvas canvas) {
        int w = getWidth();
        int w_s = (w - base * 2) / base_x;
        int h = getHeight() - base;
        int h_s = h / base_y;
        for (int i = 0; i <= base_x; i++) {
            canvas.drawLine(w_s * i + base, 0, w_s * i + base, h, gridPaintLine);
        }
        for (int i = 0; i <= base_y; i++) {

            canvas.drawLine(0 + base, h_s * i, w - base, h_s * i, gridPaintLine);
        }
    }
    /**
     * Labels are centred on their column, but the first moves 20 px right and the last 20 px left
     * to keep them inside the view. Their baseline h + base equals the view height, plus
     * l_padding_bottom minus 2.
     */
    private void drawBottomText(Canvas canvas) {
        // 尚未设置数据时没有日期
        if (listDate == null) {
            return;
        }
        int w = getWidth();
        int w_s = (w - base * 2) / base_x;
        int h = getHeight() - base;

        for (int i = 0; i < listDate.size(); i++) {

            if(i!=0&&i!=listDate.size()-1) {
                canvas.drawText(listDate.get(i), w_s * i + base, h + base + l_padding_bottom - 2, titlePaint);
            }
            else if(i==0){
                canvas.drawText(listDate.get(i), w_s * i + base + 20, h + base + l_padding_bottom - 2, titlePaint);
            }else {
                canvas.drawText(listDate.get(i), w_s * i + base - 20, h + base + l_padding_bottom - 2, titlePaint);
            }

        }
    }
    private void drawArea() {

    }

    /**
     * Pixels per data unit come from hs / (largest value of both series + v_padding), so v_padding
     * leaves headroom for the value text. Example: height 500 and base 40 give hs = 420 and h =
     * 460; with maxima 80 and 60 the scale is 420 / 120 = 3.5, so the value 80 is drawn at y = 460
     * - 280 = 180.
     */
    private void drawData(Canvas canvas) {

        Path path = new Path();

        int w = getWidth();
        int w_s = (w - base * 2) / base_x;
        int h = getHeight() - base;
        int hs = getHeight() - base * 2;
        float h_s_n;
        // On a tie the else branch runs, which gives the same scale.
        if (Collections.max(listData) > Collections.max(mlistData)) {
            h_s_n = hs / (Collections.max(listData) + v_padding);
        } else {
            h_s_n = hs / (Collections.max(mlistData) + v_padding);
        }

        //前半部分渐层
        Shader mShader = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{Color.argb(20, 0, 128, 0), Color.argb(25, 0, 128, 0), Color.argb(20, 0, 128, 0)}, null, Shader.TileMode.CLAMP);

        //设置渐变渲染
        pathPaint.setShader(mShader);

        PaintLine.setColor(Color.rgb(136, 178, 28));

        // The fill outline starts at the baseline under the first column, so after close() it
        // forms an area down to the axis.
        path.moveTo(0 + base, h);

        // Each point adds a vertex to the fill outline and draws a segment to the next point; the
        // last index has no next point, so it only adds its vertex.
        for (int i = 0; i < listData.size(); i++) {

            //底部填充区域
            path.lineTo(w_s * i + base, h - listData.get(i) * h_s_n);

            //折线
            if (i !=listData.size() - 1)
                canvas.drawLine(w_s * i + base, h - listData.get(i) * h_s_n, w_s * (i + 1) + base, h - listData.get(i + 1) * h_s_n, PaintLine);

        }

        //底部填充区域
        path.lineTo(w - base, h);
        // close() joins the bottom-right corner back to the starting baseline point.
        path.close();
        //绘制填充区域
        canvas.save();
        // The translucent green fill goes on after the line segments, and the markers come after
        // that so they sit on top.
        canvas.drawPath(path, pathPaint);
        canvas.restore();


        for (int i = 0; i < listData.size(); i++) {

            //圆圈
            pointPaint.setColor(Color.rgb(255, 255, 255));
            // The white disc is 2 px larger than the green one drawn next, leaving a white ring
            // around each dot.
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad + 2, pointPaint);
            pointPaint.setColor(Color.rgb(136, 178, 28));
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad, pointPaint);
        }

        //第二部分代码

        path.reset();
        //后半部分渐层
        Shader mShader2 = new LinearGradient(getHeight() / 3, getHeight() / 3, getWidth(), getHeight(), new int[]{Color.argb(100, 44, 147, 229), Color.argb(50, 44, 147, 229), Color.argb(100, 44, 147, 229)}, null, Shader.TileMode.REPEAT);
        //设置渐变渲染
        pathPaint.setShader(mShader2);

        // The second series follows the same steps with a blue line and a repeating blue gradient
        // fill, reusing the same Path after reset().
        kmPaintLine.setColor(Color.rgb(44, 147, 229));
        path.moveTo(0 + base, h);

        // The same column x positions are used, so index i of both series lines up under the same
        // week label.
        for (int i = 0; i < mlistData.size();i++){
            //底部填充区域
            path.lineTo(w_s * i + base, h - mlistData.get(i) * h_s_n);
            //折线
            if (i !=mlistData.size() - 1) {
                canvas.drawLine(w_s * i + base, h - mlistData.get(i) * h_s_n, w_s * (i + 1) + base, h - mlistData.get(i + 1) * h_s_n, kmPaintLine);
            }

        }
        //底部填充区域
        path.lineTo(w - base, h);

        path.close();
        //绘制填充区域

        canvas.save();

        // This fill can cover the first series' markers, which is why those markers are drawn
        // again below.
        canvas.drawPath(path, pathPaint);

        canvas.restore();


        // Redraws the green markers above the blue fill.
        for (int i = 0; i < listData.size(); i++) {


            //圆圈
            pointPaint.setColor(Color.rgb(255, 255, 255));
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad + 2, pointPaint);
            pointPaint.setColor(Color.parseColor("#88b21c"));
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad, pointPaint);

        }

        // Blue markers are drawn last among the circles, so where points meet they sit over the
        // green ones.
        for (int i = 0; i < mlistData.size(); i++) {

            //圆圈
            kmpointPaint.setColor(Color.rgb(255, 255, 255));
            canvas.drawCircle(w_s * i + base, h - mlistData.get(i) * h_s_n, pointRad + 2, kmpointPaint);
            kmpointPaint.setColor(Color.parseColor("#2c93e5"));
            canvas.drawCircle(w_s * i + base, h - mlistData.get(i) * h_s_n, pointRad, kmpointPaint);
        }

        // Values print with Float.toString, so 12 appears as "12.0". The first value shifts right
        // to x = 2 * base. The last-position test uses listDate's size, 5, so only index 4 takes
        // the branch at x = w_s * i, which is left of its column.
        for (int i = 0; i < listData.size(); i++) {

            if(i!=0&&i!=listDate.size()-1) {
                canvas.drawText(listData.get(i).toString(), w_s * i + base, h - listData.get(i) * h_s_n - v_text_padding, paintValue);
            }
            else if(i==0){
                canvas.drawText(listData.get(i).toString(), w_s * i + base*2, h - listData.get(i) * h_s_n - v_text_padding, paintValue);
            }else{
                canvas.drawText(listData.get(i).toString(), w_s * i , h - listData.get(i) * h_s_n - v_text_padding, paintValue);
            }
        }

        // Same label placement for the second series, drawn over any overlapping first-series
        // text.
        for (int i = 0; i < mlistData.size(); i++) {

            if(i!=0&&i!=listDate.size()-1) {
                canvas.drawText(mlistData.get(i).toString(), w_s * i + base, h - mlistData.get(i) * h_s_n - v_text_padding, paintValue);
            }
            else if(i==0){
                canvas.drawText(mlistData.get(i).toString(), w_s * i + base*2, h - mlistData.get(i) * h_s_n - v_text_padding, paintValue);
            }else{
                canvas.drawText(mlistData.get(i).toString(), w_s * i , h - mlistData.get(i) * h_s_n - v_text_padding, paintValue);
            }
        }


    }

    /**
     * Repeats drawData's scale calculation and first-series marker step on their own. It needs
     * both lists to be non-empty and the per-width fields that onDraw sets.
     */
    private void drawCircle(Canvas canvas) {
        int w = getWidth();
        int w_s = (w - base * 2) / base_x;
        int h = getHeight() - base;
        int hs = getHeight() - base * 2;
        float h_s_n;
        if (Collections.max(listData) > Collections.max(mlistData)) {
            h_s_n = hs / (Collections.max(listData) + v_padding);
        } else {
            h_s_n = hs / (Collections.max(mlistData) + v_padding);
        }
        for (int i = 0; i < listData.size(); i++) {
            //圆圈
            pointPaint.setColor(Color.rgb(255, 255, 255));
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad + 2, pointPaint);
            pointPaint.setColor(Color.rgb(136, 178, 28));
            canvas.drawCircle(w_s * i + base, h - listData.get(i) * h_s_n, pointRad, pointPaint);
        }
    }


}
