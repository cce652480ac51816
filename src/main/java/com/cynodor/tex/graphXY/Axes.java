/*
 * Holds the settings of one plot axis (data range, line, arrow, title, three levels of ticks with
 * number labels, grid lines, two fonts) and draws it into the frame of a GraphXYDesc. The static
 * auto method puts both axes' ranges in order, gives them nonzero width and, when ticksAuto is
 * set, places ticks on a frame edge or on the axis line, based on where the other axis's range
 * lies relative to zero. The X and Y draw methods map data to pixels through XY2Point: axis
 * methods draw line, arrow and title, ticks methods draw marks and labels, net methods draw grid
 * lines. Methods that change the font restore it on exit, but the colour stays changed.
 */
package com.cynodor.tex.graphXY;

import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class Axes {
  public boolean dynamic = false;

  // границы и оси
  public double beg = -1;
  /**
   * Data range of the axis; auto reorders and widens it so that beg < end, which keeps the tick
   * step (end - beg) / ticks1 positive.
   */
  public double end = 1;
  public boolean axes = true;
  /**
   * Axis title; null draws "X" or "Y".
   */
  public String text;

  // параметры отрисовки осей
  public int width = 1;
  public boolean arrow = true;
  /**
   * arrowWidth is the half-width and arrowLength the length of the arrowhead in pixels; the arrow
   * is drawn only when arrow is set and both are positive.
   */
  public int arrowWidth = 3;
  public int arrowLength = 17;
  public Color color = Color.black;

  // параметры шкалы
  public boolean ticksAuto = true;
  /**
   * ticksBeg puts ticks on the frame edge at yo + h - 1 (X) or xo (Y), ticksEnd on the opposite
   * edge, ticksAxes on the axis line; each ticksDig flag adds labels there only together with its
   * tick flag.
   */
  public boolean ticksAxes = true;
  public boolean ticksBeg = false;
  public boolean ticksEnd = false;
  /**
   * ticksNet or ticksNet1 draws grid lines at major divisions, ticksNet2 and ticksNet3 at the two
   * finer levels.
   */
  public boolean ticksNet = false;
  public boolean ticksNet1 = false;
  public boolean ticksNet2 = false;
  public boolean ticksNet3 = false;
  public boolean ticksDigAxes = true;
  public boolean ticksDigBeg = false;
  public boolean ticksDigEnd = false;
  /**
   * ticks1 splits beg..end into equal major intervals, ticks2 splits each of those, ticks3 each of
   * those; a count below 2 skips that level and every level under it, and ticks1 below 2 disables
   * ticks and grid.
   */
  public int ticks1 = 4;
  public int ticks2 = 2;
  public int ticks3 = 2;
  public Color ticksColor = Color.black;
  /**
   * When null, grid lines use ticksColor.
   */
  public Color netColor;

  // шрифт текста
  public String txtFontName = "TimesRoman";
  public boolean txtFontBold = true;
  public boolean txtFontItalic = true;
  public int txtFontSize = 14;

  // шрифт цифр
  public String digFontName = "Courier";
  public boolean digFontBold = false;
  public boolean digFontItalic = false;
  public int digFontSize = 10;


  /**
   * Must see both axes at once, because where one axis puts its ticks depends on the other axis's
   * range.
   */
  public static void auto(GraphXYDesc xy) {
    Axes ax = xy.xAxes;
    Axes ay = xy.yAxes;
    // перестановка границ
    if (ax.beg > ax.end) {
      double t = ax.beg;
      ax.beg = ax.end;
      ax.end = t;
    }
    if (ay.beg > ay.end) {
      double t = ay.beg;
      ay.beg = ay.end;
      ay.end = t;
    }
    // раздвигаем границы
    if (ax.beg == ax.end) {
      // Equal bounds become a range of width 2, e.g. 5..5 becomes 4..6, so the tick step is not
      // zero.
      ax.beg--;
      ax.end++;
    }
    if (ay.beg == ay.end) {
      ay.beg--;
      ay.end++;
    }
    // определяем места для шкал
    if (ax.ticksAuto) {
      // an axis on the frame's edge takes the edge's ticks: axis ticks are drawn only strictly inside
      if (ay.beg >= 0) {
        // Example: a Y range of 0..10 sends X ticks to the beg edge, -5..-1 to the end edge, and
        // -5..5 to the axis line.
        ax.ticksBeg = true;
        ax.ticksEnd = false;
        ax.ticksAxes = false;
      } else if (ay.end <= 0) {
        ax.ticksBeg = false;
        ax.ticksEnd = true;
        ax.ticksAxes = false;
      } else {
        ax.ticksBeg = false;
        ax.ticksEnd = false;
        ax.ticksAxes = true;
      }
      // Labels follow the chosen tick place, so ticksAuto overwrites any manual ticksDig settings.
      ax.ticksDigBeg = ax.ticksBeg;
      ax.ticksDigEnd = ax.ticksEnd;
      ax.ticksDigAxes = ax.ticksAxes;
    }
    if (ay.ticksAuto) {
      // Same choice for Y ticks, driven by the X range.
      if (ax.beg >= 0) {
        ay.ticksBeg = true;
        ay.ticksEnd = false;
        ay.ticksAxes = false;
      } else if (ax.end <= 0) {
        ay.ticksBeg = false;
        ay.ticksEnd = true;
        ay.ticksAxes = false;
      } else {
        ay.ticksBeg = false;
        ay.ticksEnd = false;
        ay.ticksAxes = true;
      }
      ay.ticksDigBeg = ay.ticksBeg;
      ay.ticksDigEnd = ay.ticksEnd;
      ay.ticksDigAxes = ay.ticksAxes;
    }
  }


  /**
   * Draws the horizontal axis on the screen row of data y = 0, across the full frame width from
   * xo.
   */
  void drawXAxes(Graphics g, GraphXYDesc xy) {
    int xo = xy.xo;
    Font fontSaved;
    fontSaved = g.getFont();

    Font fontTxt = createFont(txtFontName, txtFontSize, txtFontBold, txtFontItalic);
    g.setFont(fontTxt);
    FontMetrics finfoTxt = g.getFontMetrics();
    int txtHeight = finfoTxt.getHeight();

    Font fontDig = createFont(digFontName, digFontSize, digFontBold, digFontItalic);
    g.setFont(fontDig);
    FontMetrics finfoDig = g.getFontMetrics();
    int digHeight = finfoDig.getHeight();

    Point p = xy.XY2Point(0, 0);

    if (axes) {
      g.setColor(color);

      // base line
      int arrowHeight = 0;
      // The line stops where the arrowhead begins, so the arrow tip is not covered by a blunt line
      // end.
      if (arrow && arrowWidth > 0 && arrowLength > 0) arrowHeight = arrowLength;
      g.drawLine(xo, p.y, xo + xy.w - arrowHeight, p.y);
      // Thickness is 1 + 2 * (width / 2) pixels, so width 1 gives one line and both 2 and 3 give
      // three.
      for (int i = 0; i < width / 2; i++) {
        g.drawLine(xo, p.y + 1 + i, xo + xy.w - arrowHeight - 1, p.y + 1 + i);
        g.drawLine(xo, p.y - 1 - i, xo + xy.w - arrowHeight - 1, p.y - 1 - i);
      }
      // arrow
      if (arrow && arrowWidth > 0 && arrowLength > 0) {
        int[] xpoints = new int[3];
        int[] ypoints = new int[3];
        xpoints[0] = xo + xy.w - 1;
        ypoints[0] = p.y;
        xpoints[1] = xo + xy.w - arrowLength;
        ypoints[1] = p.y - arrowWidth;
        xpoints[2] = xo + xy.w - arrowLength;
        // The lower corner sits one pixel further out, matching the extra row below the centre
        // line that the polygon fill leaves out.
        ypoints[2] = p.y + arrowWidth + 1;
        // Outline plus fill gives a solid triangle including its border pixels.
        g.drawPolygon(xpoints, ypoints, 3);
        g.fillPolygon(xpoints, ypoints, 3);
      }

      // text
      String s = "X";
      if (text != null) s = text;
      g.setFont(fontTxt);
      // The title is right-aligned 4 pixels inside the arrow tip, shifted left by one digit height
      // when Y labels sit on the right edge, and placed just above the arrow wing.
      g.drawString(s,
          xo + xy.w - finfoTxt.stringWidth(s) - 4 - (xy.yAxes.ticksEnd ? digHeight : 0),
          p.y - (arrow ? arrowWidth : 0) - 3);
    }

    g.setFont(fontSaved);
  }


  /**
   * Walks three nested levels of divisions and draws marks of length digHeight, 2/3 and 1/3 of it
   * at each enabled place, with labels only at major divisions.
   */
  void drawXAxesTicks(Graphics g, GraphXYDesc xy) {
    int yo = xy.yo;
    int h = xy.h;
    Font fontSaved;
    fontSaved = g.getFont();

    Font fontDig = createFont(digFontName, digFontSize, digFontBold, digFontItalic);
    g.setFont(fontDig);
    FontMetrics finfoDig = g.getFontMetrics();
    int digHeight = finfoDig.getHeight();

    Point p = xy.XY2Point(0, 0);

    if ((ticksBeg || ticksEnd || ticksAxes) && ticks1 > 1) {
      g.setColor(ticksColor);
      XY xy2 = new XY();
      // деления 1-го уровня
      double cur;
      // Example: beg -1, end 1, ticks1 4 gives step 0.5 and cur -1, -0.5, 0, 0.5; the loop never
      // reaches end.
      double step = (end - beg) / ticks1;
      for (int i = 0; i < ticks1; i++) {
        cur = beg + step * i;
        xy2.x = cur;
        Point p2 = xy.XY2Point(xy2);
        // Index 0 is the range start, which lies on the frame edge, so major ticks appear only
        // strictly inside, e.g. at -0.5, 0 and 0.5; the finer loops still run for that first
        // interval.
        if (i > 0) {
          if (ticksBeg) {
            g.drawLine(p2.x, yo + h - 1, p2.x, yo + h - digHeight);
          }
          if (ticksEnd) {
            g.drawLine(p2.x, yo, p2.x, yo + digHeight);
          }
          if (axes && ticksAxes) {
            // Only a Y range that strictly straddles zero puts the axis line inside the frame,
            // where axis ticks make sense.
            if (xy.yAxes.beg * xy.yAxes.end < 0)
              g.drawLine(p2.x, p2.y, p2.x, p2.y + digHeight);
          }
          // цифры
          String s = TexVarMonitor.double2String(cur, 2, false, false, false, true);
          g.setFont(fontDig);
          if (ticksBeg && ticksDigBeg) {
            g.drawString(s, p2.x + 2, yo + h - digHeight / 3 - 2);
          }
          if (ticksEnd && ticksDigEnd) {
            // A zero label on the far edge is skipped when the Y axis has an arrow, since the
            // arrow tip is drawn at that spot.
            if (!xy.yAxes.arrow || xy.yAxes.arrowWidth == 0 || Math.abs(cur) > 1e-5) {
              g.drawString(s, p2.x + 2, yo + digHeight + digHeight / 3);
            }
          }
          if (axes && ticksAxes && ticksDigAxes) {
            if (xy.yAxes.beg * xy.yAxes.end < 0) {
              g.drawString(s, p2.x + 2, p2.y + digHeight + digHeight / 3);
            }
          }
        }

        // деления 2-го уровня
        if (ticks2 > 1) {
          double cur2;
          // With ticks2 2 and step 0.5, one extra mark goes at cur + 0.25; i2 = 0 is skipped
          // because it coincides with the major mark.
          double step2 = step / ticks2;
          for (int i2 = 0; i2 < ticks2; i2++) {
            cur2 = cur + step2 * i2;
            xy2.x = cur2;
            p2 = xy.XY2Point(xy2);
            if (i2 > 0) {
              if (ticksBeg) {
                g.drawLine(p2.x, yo + h - 1, p2.x, yo + h - 2 * digHeight / 3);
              }
              if (ticksEnd) {
                g.drawLine(p2.x, yo, p2.x, yo + 2 * digHeight / 3);
              }
              if (axes && ticksAxes) {
                if (xy.yAxes.beg * xy.yAxes.end < 0)
                  g.drawLine(p2.x, p2.y, p2.x, p2.y + 2 * digHeight / 3);
              }
            }

            // деления 3-го уровня
            if (ticks3 > 1) {
              double cur3;
              double step3 = step2 / ticks3;
              for (int i3 = 0; i3 < ticks3; i3++) {
                cur3 = cur2 + step3 * i3;
                xy2.x = cur3;
                p2 = xy.XY2Point(xy2);
                if (i3 > 0) {
                  if (ticksBeg) {
                    g.drawLine(p2.x, yo + h - 1, p2.x, yo + h - digHeight / 3);
                  }
                  if (ticksEnd) {
                    g.drawLine(p2.x, yo, p2.x, yo + digHeight / 3);
                  }
                  if (axes && ticksAxes) {
                    if (xy.yAxes.beg * xy.yAxes.end < 0)
                      g.drawLine(p2.x, p2.y, p2.x, p2.y + digHeight / 3);
                  }
                }
              }
            }
          }
        }
      }
    }

    g.setFont(fontSaved);
  }

  /**
   * Draws vertical grid lines over the full frame height at the same positions the ticks method
   * computes, each level switched separately.
   */
  void drawXAxesNet(Graphics g, GraphXYDesc xy) {
    int yo = xy.yo;
    int h = xy.h;

    Point p = xy.XY2Point(0, 0);

    if ((ticksNet || ticksNet1 || ticksNet2 || ticksNet3) && ticks1 > 1) {
      if (netColor != null) g.setColor(netColor);
      else g.setColor(ticksColor);
      XY xy2 = new XY();
      // деления 1-го уровня
      double cur;
      double step = (end - beg) / ticks1;
      for (int i = 0; i < ticks1; i++) {
        cur = beg + step * i;
        xy2.x = cur;
        Point p2 = xy.XY2Point(xy2);
        if (i > 0) {
          if (ticksNet || ticksNet1) {
            g.drawLine(p2.x, yo, p2.x, yo + h - 1);
          }
        }

        // деления 2-го уровня
        if (ticks2 > 1) {
          double cur2;
          double step2 = step / ticks2;
          for (int i2 = 0; i2 < ticks2; i2++) {
            cur2 = cur + step2 * i2;
            xy2.x = cur2;
            p2 = xy.XY2Point(xy2);
            if (i2 > 0) {
              if (ticksNet2) {
                g.drawLine(p2.x, yo, p2.x, yo + h - 1);
              }
            }

            // деления 3-го уровня
            if (ticks3 > 1) {
              double cur3;
              double step3 = step2 / ticks3;
              for (int i3 = 0; i3 < ticks3; i3++) {
                cur3 = cur2 + step3 * i3;
                xy2.x = cur3;
                p2 = xy.XY2Point(xy2);
                if (i3 > 0) {
                  if (ticksNet3) {
                    g.drawLine(p2.x, yo, p2.x, yo + h - 1);
                  }
                }
              }
            }
          }
        }
      }
    }
  }


  /**
   * Draws the vertical axis on the screen column of data x = 0, from the arrow base down to the
   * frame bottom.
   */
  void drawYAxes(Graphics g, GraphXYDesc xy) {
    int yo = xy.yo;
    int h = xy.h;
    Font fontSaved;
    fontSaved = g.getFont();

    Font fontTxt = createFont(txtFontName, txtFontSize, txtFontBold, txtFontItalic);
    g.setFont(fontTxt);
    FontMetrics finfoTxt = g.getFontMetrics();
    int txtHeight = finfoTxt.getHeight();

    Font fontDig = createFont(digFontName, digFontSize, digFontBold, digFontItalic);
    g.setFont(fontDig);
    FontMetrics finfoDig = g.getFontMetrics();
    int digHeight = finfoDig.getHeight();

    Point p = xy.XY2Point(0, 0);

    if (axes) {
      g.setColor(color);

      // base line
      int arrowHeight = 0;
      // Uses arrowLength - 1, one pixel less than the X axis, so the line joins the triangle base
      // at yo + arrowLength.
      if (arrow && arrowWidth > 0 && arrowLength > 0) arrowHeight = arrowLength - 1;
      g.drawLine(p.x, yo + arrowHeight, p.x, yo + h - 1);
      for (int i = 0; i < width / 2; i++) {
        g.drawLine(p.x + 1 + i, yo + arrowHeight, p.x + 1 + i, yo + h - 1);
        g.drawLine(p.x - 1 - i, yo + arrowHeight, p.x - 1 - i, yo + h - 1);
      }
      // arrow
      if (arrow && arrowWidth > 0 && arrowLength > 0) {
        int[] xpoints = new int[3];
        int[] ypoints = new int[3];
        xpoints[0] = p.x;
        ypoints[0] = yo;
        xpoints[1] = p.x - arrowWidth;
        ypoints[1] = yo + arrowLength;
        // The right corner gets the extra pixel, as on the X arrow's lower side.
        xpoints[2] = p.x + arrowWidth + 1;
        ypoints[2] = yo + arrowLength;
        g.drawPolygon(xpoints, ypoints, 3);
        g.fillPolygon(xpoints, ypoints, 3);
      }

      // text
      String s = "Y";
      if (text != null) s = text;
      g.setFont(fontTxt);
      // The title sits to the right of the arrow wing near the top, moved down one digit height
      // when X labels occupy the top edge.
      g.drawString(s,
          p.x + (arrow ? arrowWidth : 0) + 3,
          yo + txtHeight * 2 / 3 + (xy.xAxes.ticksEnd ? digHeight : 0));
    }

    g.setFont(fontSaved);
  }

  /**
   * Same three-level walk as the X ticks, with horizontal marks and right-aligned labels on the
   * end edge and on the axis.
   */
  void drawYAxesTicks(Graphics g, GraphXYDesc xy) {
    int xo = xy.xo;
    int w = xy.w;
    Font fontSaved;
    fontSaved = g.getFont();

    Font fontDig = createFont(digFontName, digFontSize, digFontBold, digFontItalic);
    g.setFont(fontDig);
    FontMetrics finfoDig = g.getFontMetrics();
    int digHeight = finfoDig.getHeight();

    Point p = xy.XY2Point(0, 0);

    if ((ticksBeg || ticksEnd || ticksAxes) && ticks1 > 1) {
      g.setColor(ticksColor);
      XY xy2 = new XY();
      // деления 1-го уровня
      double cur;
      double step = (end - beg) / ticks1;
      for (int i = 0; i < ticks1; i++) {
        cur = beg + step * i;
        xy2.y = cur;
        Point p2 = xy.XY2Point(xy2);
        if (i > 0) {
          if (ticksBeg) {
            g.drawLine(xo, p2.y, xo + digHeight, p2.y);
          }
          if (ticksEnd) {
            g.drawLine(xo + w - 1, p2.y, xo + w - digHeight, p2.y);
          }
          if (axes && ticksAxes) {
            // Axis marks extend left of the line, only when the X range strictly straddles zero.
            if (xy.xAxes.beg * xy.xAxes.end < 0)
              g.drawLine(p2.x - digHeight, p2.y, p2.x, p2.y);
          }
          // цифры
          String s = TexVarMonitor.double2String(cur, 2, false, false, false, true);
          g.setFont(fontDig);
          if (ticksBeg && ticksDigBeg) {
            g.drawString(s, xo + digHeight / 3 + 2, p2.y - 2);
          }
          if (ticksEnd && ticksDigEnd) {
            // Skips the zero label on the right edge, where the X arrow tip is drawn when it has
            // one.
            if (!xy.xAxes.arrow || xy.xAxes.arrowWidth == 0 || Math.abs(cur) > 1e-5) {
              g.drawString(s, xo + w - finfoDig.stringWidth(s) - digHeight / 3 - 2, p2.y - 2);
            }
          }
          if (axes && ticksAxes && ticksDigAxes) {
            if (xy.xAxes.beg * xy.xAxes.end < 0) {
              // At the axes' crossing point the zero label is left out unless this axis's own
              // range lies on one side of zero.
              if (Math.abs(cur) > 1e-5 || beg * end >= 0) {
                g.drawString(s, p2.x - finfoDig.stringWidth(s) - digHeight / 3 - 2, p2.y - 2);
              }
            }
          }
        }

        // деления 2-го уровня
        if (ticks2 > 1) {
          double cur2;
          double step2 = step / ticks2;
          for (int i2 = 0; i2 < ticks2; i2++) {
            cur2 = cur + step2 * i2;
            xy2.y = cur2;
            p2 = xy.XY2Point(xy2);
            if (i2 > 0) {
              if (ticksBeg) {
                g.drawLine(xo, p2.y, xo + 2 * digHeight / 3, p2.y);
              }
              if (ticksEnd) {
                g.drawLine(xo + w - 1, p2.y, xo + w - 2 * digHeight / 3, p2.y);
              }
              if (axes && ticksAxes) {
                if (xy.xAxes.beg * xy.xAxes.end < 0)
                  g.drawLine(p2.x - 2 * digHeight / 3, p2.y, p2.x, p2.y);
              }
            }

            // деления 3-го уровня
            if (ticks3 > 1) {
              double cur3;
              double step3 = step2 / ticks3;
              for (int i3 = 0; i3 < ticks3; i3++) {
                cur3 = cur2 + step3 * i3;
                xy2.y = cur3;
                p2 = xy.XY2Point(xy2);
                if (i3 > 0) {
                  if (ticksBeg) {
                    g.drawLine(xo, p2.y, xo + digHeight / 3, p2.y);
                  }
                  if (ticksEnd) {
                    g.drawLine(xo + w - 1, p2.y, xo + w - digHeight / 3, p2.y);
                  }
                  if (axes && ticksAxes) {
                    if (xy.xAxes.beg * xy.xAxes.end < 0)
                      g.drawLine(p2.x - digHeight / 3, p2.y, p2.x, p2.y);
                  }
                }
              }
            }
          }
        }
      }
    }

    g.setFont(fontSaved);
  }

  /**
   * Draws horizontal grid lines across the full frame width at the Y division positions.
   */
  void drawYAxesNet(Graphics g, GraphXYDesc xy) {
    int xo = xy.xo;
    int w = xy.w;

    Point p = xy.XY2Point(0, 0);

    if ((ticksNet || ticksNet1 || ticksNet2 || ticksNet3) && ticks1 > 1) {
      if (netColor != null) g.setColor(netColor);
      else g.setColor(ticksColor);
      XY xy2 = new XY();
      // деления 1-го уровня
      double cur;
      double step = (end - beg) / ticks1;
      for (int i = 0; i < ticks1; i++) {
        cur = beg + step * i;
        xy2.y = cur;
        Point p2 = xy.XY2Point(xy2);
        if (i > 0) {
          if (ticksNet || ticksNet1) {
            g.drawLine(xo, p2.y, xo + w - 1, p2.y);
          }
        }

        // деления 2-го уровня
        if (ticks2 > 1) {
          double cur2;
          double step2 = step / ticks2;
          for (int i2 = 0; i2 < ticks2; i2++) {
            cur2 = cur + step2 * i2;
            xy2.y = cur2;
            p2 = xy.XY2Point(xy2);
            if (i2 > 0) {
              if (ticksNet2) {
                g.drawLine(xo, p2.y, xo + w - 1, p2.y);
              }
            }

            // деления 3-го уровня
            if (ticks3 > 1) {
              double cur3;
              double step3 = step2 / ticks3;
              for (int i3 = 0; i3 < ticks3; i3++) {
                cur3 = cur2 + step3 * i3;
                xy2.y = cur3;
                p2 = xy.XY2Point(xy2);
                if (i3 > 0) {
                  if (ticksNet3) {
                    g.drawLine(xo, p2.y, xo + w - 1, p2.y);
                  }
                }
              }
            }
          }
        }
      }
    }
  }


  private Font createTxtFont() {
    return createFont(txtFontName, txtFontSize, txtFontBold, txtFontItalic);
  }

  private Font createDigFont() {
    return createFont(digFontName, digFontSize, digFontBold, digFontItalic);
  }

  /**
   * Bold and italic combine as bit flags, so both set gives BOLD | ITALIC.
   */
  private static Font createFont(String name, int size, boolean bold, boolean italic) {
    int flags = Font.PLAIN;
    if (bold) flags |= Font.BOLD;
    if (italic) flags |= Font.ITALIC;
    return new Font(TexPanel.getFontName(name), flags, size);
  }

}
