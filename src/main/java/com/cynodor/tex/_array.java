/*
 * Lays out a LaTeX-style array or tabular as a grid of _arrayCell objects. The parser fills the
 * grid through addCell; _parse then trims trailing empty rows, columns and span overhangs. During
 * sizing, _child hands cells out over several passes, so that column widths come from the cells'
 * natural widths and, when the table has a width, from percentage-wide cells. _size then stacks
 * rows by baseline, spreads row-spanning cells, and places each cell relative to the table
 * baseline. The table draws its outer border and each cell draws its own lines.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.Rectangle;

class _array extends TexObj{
    /**
     * Constructor argument, kept as given; nothing here reads it.
     */
    char array_table;
    /**
     * Row whose baseline becomes the table baseline (1-based). 0 centres the table on the math
     * axis, and -1 or any value past the last row is turned into nrows by _parse.
     */
    int pos;
    /**
     * Requested table width; when null, columns take their natural widths and percentage cells are
     * not stretched.
     */
    float[] widthDimen;
    /**
     * Grid indexed [row][col]. The anchor slot of a cell holds the cell itself, the other slots it
     * spans hold placeholders that _parse turns to null, and slots no cell reached stay null.
     */
    private _arrayCell table[][];
    private int width; // assigned width
    private int nrows, ncols; // table rows&cols
    int prow, pcol; // table下一个可用位置
    float[] xgapDimen;
    float[] ygapDimen;
    float[] yintDimen;
    float[] bordDimen;
    Color bordColor;
    private int xgap, ygap, yint; // cell gaps and minimal row interval in pixels
    private int bordWidth;
    private int bordWidth0, bordWidth1; // bordWidth = bordWidth0 + bordWidth1
    private int topMargin, bottomMargin; // table vspaces
    /**
     * Iteration cursor for _child, kept between calls: current pass (0..5) and the last returned
     * row and column.
     */
    private int pass, irow, icol;
    /**
     * Column widths in pixels including cell margins; filled in passes 1, 2, 4 and 5 and rescaled
     * by widthByCols.
     */
    private int[] colWidths;
    /**
     * Per-column fraction of the table width, or -1 when no percentage-wide cell sets it.
     */
    private float[] colWidthPercents;
    private boolean dimensInited, hasStretchableCells;
    _array(char array_type)
    {
         array_table = array_type;
    }
    /**
     * Cells are set in text style even inside display or paragraph style; any other style is kept.
     */
    static int cellStyle(TexContext context)
    {
        int style = context.getStyle();
        if (style==TexContext.DISP_STYLE)
            return TexContext.TEXT_STYLE;
        if (style==TexContext.PARAGRAPH_STYLE)
            return TexContext.TEXT_STYLE;
        return style;
    }
    void _parse(TexParser parser) throws Exception
    {
        parser.parseArray(this);
        // Must run before pos is clamped, because it can reduce nrows.
        truncateSpanTails();
        if (pos==-1 || pos>nrows) pos = nrows;
    }
    /**
     * Places a cell at the next free slot (prow, pcol), growing the grid so that its whole span
     * fits. Slots under the span get placeholder cells whose rowspan is 0. endLine moves to column
     * 0 of the next row. pcol then skips past slots already taken by row spans from above, so the
     * next cell lands in the first free column.
     */
    void addCell(_arrayCell cell, boolean endLine)
    {
        if (table == null || prow+cell.rowspan>nrows ||
            pcol+cell.colspan>ncols){
            int n1 = Math.max(nrows, prow+cell.rowspan);
            int n2 = Math.max(ncols, pcol+cell.colspan);
            // Copies the old grid into a larger one; new slots start as null.
            _arrayCell[][] tab = new _arrayCell[n1][n2];
            for (int i=0; i<nrows; i=i+1)
                for (int j=0; j<ncols; j=j+1)
                    tab[i][j] = table[i][j];
            table = tab;
            nrows = n1;
            ncols = n2;
        }
        for (int i=prow; i<prow+cell.rowspan; i=i+1)
            for (int j=pcol; j<pcol+cell.colspan; j=j+1)
                table[i][j] = new _arrayCell();
        // Overwrites the placeholder at the anchor slot.
        table[prow][pcol] = cell;
        if (endLine){
            prow = prow+1;
            pcol = 0;
        }
        if (prow < nrows)
            while (pcol<ncols && table[prow][pcol]!=null)
                pcol = pcol+1;
    }
    
    /**
     * Normalises the grid after parsing and may set table to null when nothing is left. Example: a
     * cell built with colspan 0 gets colspan 256, which widens the grid to 256 columns; the empty
     * columns are then dropped and the colspan is clipped to the columns that remain.
     */
    private void truncateSpanTails()
    {
        if (table == null) return;
        for (int i=0; i<nrows; i=i+1)
            for (int j=0; j<ncols; j=j+1) {
                _arrayCell cell = table[i][j];
                // Placeholders from addCell (rowspan 0) become null, so later loops see only
                // anchor cells.
                if (cell != null && cell.rowspan == 0)
                    table[i][j] = null;
            }

        //del last empty rows
        while (nrows > 0) {
            int col;
            for (col=0; col<ncols; col=col+1)
                if (table[nrows-1][col] != null) break;
            if (col < ncols) break;
            nrows = nrows-1;
        }
        if (nrows == 0) {
            table = null;
            ncols = 0;
            return;
        }

        //del last empty cols
        while (ncols > 0)  {
            int row;
            for (row=0; row<nrows; row=row+1)
                if (table[row][ncols-1] != null) break;
            if (row < nrows) break;
            ncols = ncols-1;
        }
        if (ncols == 0) {
            table = null;
            nrows = 0;
            return;
        }

        //truncate table
        if (nrows<table.length || ncols<table[0].length) {
            _arrayCell[][] tab = new _arrayCell[nrows][ncols];
            for (int i=0; i<nrows; i=i+1)
                for (int j=0; j<ncols; j=j+1)
                    tab[i][j] = table[i][j];
            table = tab;
        }

        //truncate span area
        for (int i=0; i<nrows; i=i+1)
            for (int j=0; j<ncols; j=j+1) {
                _arrayCell cell = table[i][j];
                if (cell == null) continue;
                if (j+cell.colspan > ncols)
                    cell.colspan = ncols - j;
                if (i+cell.rowspan > nrows)
                    cell.rowspan = nrows - i;
            }
    }
    /**
     * A reset makes initDimens recompute gaps, border and margins on the next pass 0.
     */
    boolean size(boolean reset)
    {
        if (reset) dimensInited = false;
        return super.size(reset);
    }
    /**
     * Converts the width request to pixels under the current attributes; a change marks the size
     * invalid so the layout is redone. The width is handed down to the context.
     */
    void _sizeInvalidate()
    {
        context.set(attr);
        if (widthDimen == null) return;
        int width0 = width;
        width = context.dimen2px(widthDimen);
        if (width != width0) sizeValid=false;
        context.setWidth(width);
    }
    /**
     * Returns the i-th child for the current pass. Outside PASS_SIZE each cell is returned once.
     * In PASS_SIZE: pass 0 returns every cell to be measured; passes 1 and 2 gather widths of
     * single-column and spanning cells (percentages for stretchable cells); with a widthDimen,
     * pass 3 runs widthByCols and returns each stretchable cell after setting the context width to
     * its columns' width; passes 4 and 5 widen columns for the stretchable cells' new natural
     * widths. Callers must start with i == 0, which resets the cursor.
     */
    TexObj _child(int i)
    {
        if (table==null) return null;
        boolean constraint = context.pass == TexContext.PASS_SIZE;
        if (i == 0) {
            initDimens(); //pass 0: get cell's min size;
            pass=0;irow=0;icol=-1;
            if (constraint){
                if (colWidths==null)
                    colWidths = new int[ncols];
                if (colWidthPercents==null)
                    colWidthPercents = new float[ncols];
                for (int j=0; j<ncols; j=j+1) {
                    colWidths[j] = 0;
                    colWidthPercents[j] = -1;
                }
                hasStretchableCells = false;
            }
        }
        for (;;) {
            icol = icol+1;
            if (icol==ncols) {
                icol = 0;
                irow=irow+1;
                if (irow==nrows) {
                    irow = 0;
                    pass = pass + 1;
                    // After the last pass, or after pass 0 when not sizing, the iteration ends.
                    if (pass==6 || !constraint) return null;
                    else if (pass==3){
                        if (widthDimen==null) return null;
                        widthByCols();
                        // Without percentage-wide cells, passes 3 to 5 have nothing to re-measure.
                        if (!hasStretchableCells) return null;
                    }
                }
            }
            _arrayCell cell = table[irow][icol];
            if (cell==null) continue;
            if (!constraint) return cell;
            // Fixed-width cells, or any cell when the table has no width, only feed colWidths;
            // they are returned only in pass 0.
            if (widthDimen==null || cell.width()<0) {
                if (pass==0) return cell;
                else if (pass==1 && cell.colspan==1)
                    colWidths[icol] = Math.max(colWidths[icol],
                        cell.naturalWidth + cell.leftMargin + cell.rightMargin);
                else if (pass==2 && cell.colspan>1)
                    spanColWidth(icol, cell);
                continue;
            }
            hasStretchableCells = true;
            if (pass==1 && cell.colspan==1) {
                colWidthPercents[icol] =
                    Math.max(colWidthPercents[icol], cell.width());
                continue;
            }
            if (pass==2 && cell.colspan>1) {
                spanColPercent(icol, cell);
                continue;
            }
            if (pass == 3) {
                // Column widths include both margins, so the margins of the cell are removed to
                // get the width its body may use. Example: columns 40 and 60, margins 3 and 4,
                // give a width of 93.
                int wd = -(cell.leftMargin + cell.rightMargin);
                // cell's margins not included, so need minus
                for (int cs=icol; cs<icol+cell.colspan; cs=cs+1)
                    wd = wd + colWidths[cs];
                context.setWidth(wd);
                return cell;
            }
            if (pass==4 && cell.colspan==1) {
                colWidths[icol] = Math.max(colWidths[icol],
                    cell.naturalWidth + cell.leftMargin + cell.rightMargin);
                continue;
            }
            if (pass==5 && cell.colspan>1) {
                spanColWidth(icol, cell);
                continue;
            }
        }
    }
    /**
     * Runs once until size(true) clears the flag. Gaps default to 1 em horizontally, a
     * style-dependent RT_UNIT amount vertically and a minimal row step in ex; all are measured in
     * cell style inside push/pop so the table's own style is unchanged. The border width is added
     * to both gaps.
     */
    private void initDimens() // 初始化各尺寸标准, 只初始化一次
    {
        if (dimensInited || table == null) return;
        dimensInited = true;
        context.push();
        context.setStyle(cellStyle(context));
        if (xgapDimen==null) {
            xgapDimen = new float[2];
            xgapDimen[0] = TexContext.EM_UNIT;
            xgapDimen[1] = 1.0f;
        }
        if (ygapDimen==null){
            ygapDimen = new float[2];
            ygapDimen[0] = TexContext.RT_UNIT;
            ygapDimen[1] = context.isDT() ? 4 : 2;
        }
        if (yintDimen==null) {
            yintDimen = new float[2];
            yintDimen[0] = TexContext.EX_UNIT;
            yintDimen[1] = context.isDT() ? 3 : 0;
        }
        xgap      = context.dimen2px(xgapDimen);
        ygap      = context.dimen2px(ygapDimen);
        yint      = context.dimen2px(yintDimen);
        bordWidth = context.dimen2px(bordDimen);
        context.pop();
        xgap = xgap + bordWidth;
        ygap = ygap + bordWidth;
        // split border width into two halves, the odd pixel goes to bordWidth1
        bordWidth0 = bordWidth / 2;
        bordWidth1 = bordWidth/2 + bordWidth%2;
        topMargin    = 0;
        bottomMargin = 0;
        for (int i=0; i<nrows; i=i+1)
            for (int j=0; j<ncols; j=j+1) {
                _arrayCell cell = table[i][j];
                if (cell == null) continue;
                cell.bordColor  = bordColor;
                cell.bordWidth  = bordWidth;
                // The horizontal gap is split between neighbouring cells, the odd pixel going
                // right; xgap 7 gives margins 3 and 4.
                cell.leftMargin = xgap/2;
                cell.rightMargin = xgap/2 + xgap%2;
                cell.topMargin   = ygap/2;
                cell.bottomMargin = ygap/2 + ygap%2;
                // Without a border, outer edges get no margin, so the table is flush with its
                // content.
                if (bordWidth == 0) {
                    if (ncols==1 || j==0) cell.leftMargin=0;
                    if (ncols==1 || j+cell.colspan==ncols) cell.rightMargin=0;
                    if (nrows==1 || i==0) cell.topMargin=0;
                    if (nrows==1 || i+cell.rowspan==nrows) cell.bottomMargin=0;
                }
                // The table's own top and bottom margins are copied from cells that touch the
                // first or last row.
                if (i==0) topMargin = cell.topMargin;
                if (i+cell.rowspan==nrows) bottomMargin = cell.bottomMargin;
            }
    }
    /**
     * Turns natural widths and percentages into pixel widths that add up to width minus border.
     * Each column's fraction is the larger of its percentage and its natural share. If these
     * fractions add up to more than 1, the natural shares are kept and the space left over is
     * split in proportion to what each column asked for beyond its natural share. If they add up
     * to less, the remainder goes to columns with no percentage, or to all columns when every
     * column has one.
     */
    private void widthByCols() // 按列宽度百分比计算各列宽度
    {
        boolean[] unkown=new boolean[ncols];  float withUnkown = 0; int iUnkown = 0;
        float[] colPercents = new float[ncols]; float sumPercent = 0; float sumPercent0 = 0;
        // At least 1 so the divisions below never divide by zero.
        int sumWidth = Math.max(1, width-bordWidth);
        //1 before adjust
        for (int j=0; j<ncols; j=j+1) {
            unkown[j] = colWidthPercents[j]<0;
            colPercents[j] = (float)colWidths[j]/sumWidth;
            colWidthPercents[j] = Math.max(colWidthPercents[j], colPercents[j]);
            if (unkown[j]) {
                withUnkown = withUnkown + colWidthPercents[j];
                iUnkown = iUnkown+1;
            }
            sumPercent = sumPercent + colPercents[j];
            sumPercent0 = sumPercent0 + colWidthPercents[j];
        }
        //2 adjust for unkown width col
        if (sumPercent0>1) {
            if (sumPercent>=1) // 只用最小可容纳宽度
                for (int j=0; j<ncols; j=j+1)
                    colWidthPercents[j] = colPercents[j];
            else { // 先用可容纳宽度，再按比例分配剩余宽度
                // Example: sumWidth 200 and natural widths 40 and 40 give shares 0.2 each; with
                // percentages 0.6 each, sumPercent0 is 1.2, st is 0.6 and each column gets 0.2 +
                // 0.6*0.4/0.8 = 0.5.
                float st = 1 - sumPercent;
                for (int j=0; j<ncols; j=j+1)
                    colWidthPercents[j] = colPercents[j] +
                        st*(colWidthPercents[j]-colPercents[j])/(sumPercent0-sumPercent);
            }
        } else {
            float diff = 1 - sumPercent0;  // diff 是剩余的宽度
            if (iUnkown>0) {  // 优先补给未指定宽度的列
                for (int j=0; j<ncols; j=j+1)
                    if (unkown[j])
                        colWidthPercents[j] = colWidthPercents[j]
                            + (withUnkown>0?diff*colWidthPercents[j]/withUnkown:diff/iUnkown);
            } else {           // 全部均分
                for (int j=0; j<ncols; j=j+1)
                    colWidthPercents[j] = colWidthPercents[j]
                            + (sumPercent0>0?diff*colWidthPercents[j]/sumPercent0:diff/ncols);
            }
        }
        //3 convert percent to width
        int n = 0;
        for (int j=0; j<ncols; j=j+1){
            // Rounds to the nearest pixel, which can leave the sum a few pixels off sumWidth.
            colWidths[j] = (int) ( sumWidth*colWidthPercents[j] + 0.5f );
            n = n + colWidths[j];
        }
        //4 adjust in case of sum of column widths is not equal sumWidth
        int diff = n - sumWidth;
        if (diff != 0){
            int sign = (diff>0 ? 1 : -1); // 加或减
            // When the natural widths alone are wider than the table, the extra pixels are kept
            // and the table grows.
            if (sign>0 && sumPercent>1) return;// 各列最小可容纳宽度已经够长了
            // Spreads the rounding error one pixel per column, step columns apart. Example: 3
            // columns summing to 101 of 100 give count 1 and step 3, so column 0 loses one pixel.
            int count=Math.abs(diff);    int step = (ncols>count ? ncols/count : 1);
            for (int j=0,i=0; i<count; i=i+1,j+=step) colWidths[j] -= sign;
        }
    }
    /**
     * Widens the spanned columns so that together they hold the spanning cell plus its margins.
     * The extra width is shared in proportion to current widths, or equally when they are all 0,
     * and the last column takes the rounding remainder so the total is exact. Example: a need of
     * 100 over columns 30 and 20 adds 30 and 20, giving 60 and 40.
     */
    private void spanColWidth(int col, _arrayCell cell)
    {
        int nc = col+cell.colspan; //the end of spaning col
        int width = cell.naturalWidth + cell.leftMargin+cell.rightMargin;
        int totalWidth = 0;
        for (int i=col; i<nc; i=i+1) totalWidth = totalWidth + colWidths[i];
        int extraw = width - totalWidth;
        if (extraw<=0) return;
        int w2 = extraw;
        for (int j=col; j<nc-1; j=j+1){
            int w1 = totalWidth>0 ? (int) ((float)extraw*colWidths[j]/totalWidth + 0.5f)
                                  : (int) ((float)extraw/(nc-col) + 0.5f);
            colWidths[j] = colWidths[j] + w1; w2 = w2 - w1;
        }
        colWidths[nc-1] = colWidths[nc-1] + w2;
    }
    /**
     * Makes the spanned columns' fractions add up to the cell's percentage. The missing fraction
     * replaces the -1 of columns with no percentage, shared by their pixel widths or equally. When
     * every spanned column has a percentage, the missing fraction scales them up in proportion.
     */
    private void spanColPercent(int col, _arrayCell cell)
    {
        int nc = col+cell.colspan;
        float totalPercent = 0;    int totalWidth=0;
        int nUnkown = 0;
        for (int i=col; i<nc; i=i+1)
            if (colWidthPercents[i]<0) {
                totalWidth = totalWidth + colWidths[i];
                nUnkown = nUnkown+1;
            } else totalPercent = totalPercent + colWidthPercents[i];
        float p = cell.width() - totalPercent;
        if (p <= 0) return;
        // adjust stretch width
        if (nUnkown>0) {
            for (int i=col; i<nc; i=i+1)
                if (colWidthPercents[i]<0)
                    colWidthPercents[i] = totalWidth>0 ? p*colWidths[i]/totalWidth : p/nUnkown;
        } else {
            for (int i=col; i<nc; i=i+1)
                colWidthPercents[i] = colWidthPercents[i]
                + (totalPercent>0  ? p*colWidthPercents[i]/totalPercent : p/cell.colspan);
        }
    }
    void _size()
    {
        if (table == null) return;
        // sum column width = total actual width
        w = bordWidth;
        for (int i=0; i<ncols; i=i+1) w = w + colWidths[i];
        // calculate ya=[] and da=[] for linespread
        int[] ya = new int[nrows]; //the baseline of each row
        int[] ha = new int[nrows]; //the height above baseline of each row
        int[] da = new int[nrows]; //the depth below baseline of each row
        // Baseline-aligned cells set each row's height above the baseline; only single-row cells
        // set its depth.
        for (int k=0; k<nrows; k=k+1) // vcenter cell case.
            for (int j=0; j<ncols; j=j+1){
                _arrayCell cell = table[k][j];
                if (cell == null || cell.valign !=TexContext.VALIGN_BASELINE) continue;
                if (ha[k] < cell.heightAbove) ha[k] = cell.heightAbove;
                if (cell.rowspan==1 && da[k]<cell.depthBelow) da[k] = cell.depthBelow;
        }
        // Other cells sit under the row's height, so whatever they need beyond it is added to the
        // depth.
        for (int k=0; k<nrows; k=k+1)
            for (int j=0; j<ncols; j=j+1){
                _arrayCell cell = table[k][j];
                if (cell == null || cell.valign == TexContext.VALIGN_BASELINE) continue;
                int hd = cell.heightAbove + cell.depthBelow - ha[k];
                if (cell.rowspan==1 && da[k]<hd) da[k] = hd;
        }
        // Each baseline is the previous one plus depth, height and gap, or yint when that sum is
        // not larger, so yint is a minimal baseline distance.
        for (int i=0; i<nrows; i=i+1)
            ya[i] = (i==0 ? ha[i]+topMargin+bordWidth1 :
                     ya[i-1] + (da[i-1]+ha[i]+ygap <= yint ? yint :
                                da[i-1]+ha[i]+ygap));
        // spread the height of row-spanning cells over their rows
        for (int k=0; k<nrows; k=k+1)
            for (int j=0; j<ncols; j=j+1){
                _arrayCell cell = table[k][j];
                if (cell != null && cell.rowspan>1) spanRow(k, cell, ya, ha, da);
        }
        // set cells size and position
        for (int i=0; i<nrows; i=i+1){
            int x = bordWidth1;
            for (int j=0; j<ncols; j=j+1){
                _arrayCell cell = table[i][j];
                if (cell != null){
                    // position cell
                    cell.x = x;
                    cell.y = ya[i];
                    // cell actual w,h,d
                    int ww = 0;
                    for (int k=j; k<j+cell.colspan; k=k+1) ww = ww + colWidths[k];
                    int row2 = i+cell.rowspan;
                    int hh = ha[i];
                    // Depth reaches to the bottom of the last spanned row.
                    int dp = ya[row2-1]+da[row2-1] - ya[i];
                    if (i==0)    hh = hh + cell.topMargin;
                    else  hh = hh + (ya[i]-ha[i]-(ya[i-1]+da[i-1]))/2;
                    if (row2==nrows)  dp = dp + cell.bottomMargin;
                    else {
                        int dp2 = ya[row2]-ha[row2]-(ya[row2-1]+da[row2-1]);
                        dp = dp + (dp2/2+dp2%2);
                    }
                    // The width of a spanning cell is the sum of its columns.
                    cell.setSize(ww, hh, dp); //resize cell by the given w,h,d, which also repositions its body
                }
                x = x + colWidths[j];
            }
        }
        // set table
        int dp = ya[nrows-1] + da[nrows-1] +bottomMargin+bordWidth0;
        if (pos==0){ // i.e pos is center
            // Centred table: the middle of the height is placed at the math axis height.
            h = dp/2 + context.axisC;
            d = dp - h;
        } else {
            // Otherwise the baseline is that of row pos; _parse guarantees 1 <= pos <= nrows here
            // when pos is not 0.
            h = ya[pos-1];
            d = dp - h;
        }
        // make cell positions relative to the table baseline
        for (int i=0; i<nrows; i=i+1)
            for (int j=0; j<ncols; j=j+1) {
                TexObj obj = table[i][j];
                if (obj != null) obj.y = obj.y - h;
            }
    }
    /**
     * Grows the rows under a row-spanning cell when it is taller than they are. hext is the amount
     * that does not fit. It is added to the rows' depths in proportion to each row's height plus
     * depth, or equally when all are 0; the last row takes the rounding remainder. Each row is
     * moved down by what was added above it, and rows below the span move by the whole amount.
     */
    private void spanRow(int k, _arrayCell cell, int[] ya, int[] ha, int[] da)
    {
        // adjust row height
        int row2  = k + cell.rowspan;
        int hext  = (cell.valign ==TexContext.VALIGN_BASELINE) ? cell.depthBelow :
                                cell.heightAbove+cell.depthBelow - ha[k];
                    hext = hext - (ya[row2-1]+da[row2-1] - ya[k]);
        if (hext<=0) return;
        int total_hd = 0;
        for (int i=k; i<row2; i=i+1) total_hd = total_hd + ha[i] + da[i];
        int h_left = hext;
        int movedown = 0;
        for (int i=k; i<row2-1; i=i+1){
            int hd0 = total_hd>0 ? (int) ( (float)hext*(ha[i]+da[i])/total_hd + 0.5f )
                                  : (int) ( (float)hext/(row2-k) + 0.5f );
            da[i] = da[i] + hd0; ya[i] = ya[i] + movedown; movedown = movedown+hd0;
            h_left = h_left - hd0;
        }
        da[row2-1] = da[row2-1] + h_left; ya[row2-1] = ya[row2-1] + movedown;
        int total_down = movedown+h_left;
        for (int i=row2; i<nrows; i=i+1) ya[i] = ya[i] + total_down;
    }
    void _draw1()
    {
        // Draws only the outer frame; inner lines come from each cell's own _draw1.
        if (table==null || bordWidth==0) return;
        Rectangle rect = getRect();
        context.setFore(bordColor);
        // Top and left use the larger half, right and bottom the smaller, the reverse of what
        // _arrayCell._draw1 uses.
        context.topLine(rect, bordWidth1);
        context.leftLine(rect, bordWidth1);
        context.rightLine(rect, bordWidth0);
        context.bottomLine(rect, bordWidth0);
    }
    /**
     * A thin space on each side separates the table from neighbouring material.
     */
    int _lGap()
    {
        return context.getSpace(TexContext.THINSP);
    }
    int _rGap()
    {
        return context.getSpace(TexContext.THINSP);
    }
}
