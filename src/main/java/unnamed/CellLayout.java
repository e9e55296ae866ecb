/*
 * Splits its bounds into padded cells separated by gaps, places child nodes in them, and paints a
 * background with divider lines along the gaps. The mode fixed at construction picks the
 * arrangement: mode 0 fills one cell via addChild, modes 2 and 3 take two nodes via layoutPair,
 * modes 4 to 7 take three via layoutTriple, and onBoundsChanged draws dividers for modes 1 to 8.
 * The weights divide the space left after padding and one gap, and are read only when a layout or
 * draw method runs.
 */
package unnamed;

public class CellLayout extends ViewNode {
   /**
    * Results of the weighted split, overwritten by layout and draw passes: firstWidth is the first
    * column's width, secondHeight the first row's height, and textX and textY lie inside the
    * vertical and horizontal gaps.
    */
   private float textX, textY, firstWidth, secondHeight;
   /**
    * padding insets the cell block from each edge and gap separates neighbouring cells;
    * onBoundsChanged also uses them as the stroke widths of the fill and the dividers.
    */
   public int padding = 5, gap = 3;
   private int widthWeightA = 1, widthWeightB = 1,
           heightWeightA = 1, heightWeightB = 1;
   private Color fillColor = UiUtils.createSpecRect(65, 65, 65, 255),
           lineColor = UiUtils.createSpecRect(65, 65, 65, 255);
   /**
    * Values outside 0 to 8 place no children and draw no dividers.
    */
   private int layoutMode;

   public CellLayout(RectF2 rectangle, int layoutMode) {
      super(rectangle);
      this.layoutMode = layoutMode;
   }

   /**
    * Only stores the ratio; placed children keep their bounds until the next layout call, and a
    * pair summing to zero makes the integer division in layoutPair and layoutTriple throw
    * ArithmeticException.
    */
   public void setWidthWeights(int weightA, int weightB) {
      widthWeightA = weightA;
      widthWeightB = weightB;
   }

   @Override
   public void addChild(ViewNode node) {
      // Only mode 0 places and adds the node, filling the bounds inset by padding on every side
      // (100 by 60 bounds give a 90 by 50 cell); other modes ignore the call.
      if (layoutMode == 0) {
         int x = (int) getLocalBounds().getLeft() + padding;
         int y = (int) getLocalBounds().getTop() + padding;
         int width = (int) getLocalBounds().getWidth() - padding * 2;
         int height = (int) getLocalBounds().getHeight() - padding * 2;
         node.setBounds(new RectF2(x, y, width, height));
         super.addChild(node);
      }
   }

   /**
    * Places two nodes stacked (mode 2) or side by side (mode 3); other modes add nothing. The
    * first node gets weightA/(weightA+weightB) of the space left after two paddings and one gap,
    * and the second node takes the rest.
    */
   public void layoutPair(ViewNode firstNode, ViewNode secondNode) {
      if (layoutMode == 2 || layoutMode == 3) {
         int x = (int) getLocalBounds().getLeft() + padding;
         int y = (int) getLocalBounds().getTop() + padding;
         int width = (int) getLocalBounds().getWidth();
         int height = (int) getLocalBounds().getHeight();
         switch (layoutMode) {
         case 2:
            // With 100 by 60 bounds, padding 5, gap 3 and weights 1:1, firstWidth = 87 / 2 = 43
            // and secondHeight = 47 / 2 = 23, truncated because the division is done in int before
            // the float assignment.
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            // The second node starts one gap below the first and takes the remaining height, 60 -
            // 10 - 3 - 23 = 24, so both heights plus the gap fill the inner height.
            firstNode.setBounds(new RectF2(x, y, width - 2 * padding,
                    secondHeight));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x, y + secondHeight + gap,
                    width - 2 * padding, height - 2 * padding - gap
                            - secondHeight));
            super.addChild(secondNode);
            break;
         case 3:
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            textX = firstWidth + x + gap / 2;
            textY = secondHeight + y + gap / 2;
            // The second node starts one gap right of the first and takes the remaining width, 100
            // - 10 - 3 - 43 = 44.
            firstNode.setBounds(new RectF2(x, y, firstWidth, height - 2
                    * padding));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x + firstWidth + gap, y, width
                    - 2 * padding - gap - firstWidth, height - 2 * padding));
            super.addChild(secondNode);
            break;
         }
      }
   }

   /**
    * Places three nodes in modes 4 to 7 with the same truncated weighted split as layoutPair;
    * other modes add nothing. One node spans a whole row or column and the other two share the
    * opposite one.
    */
   public void layoutTriple(ViewNode firstNode, ViewNode secondNode,
           ViewNode thirdNode) {
      if (layoutMode == 7 || layoutMode == 6 || layoutMode == 5
              || layoutMode == 4) {
         int x = (int) getLocalBounds().getLeft() + padding;
         int y = (int) getLocalBounds().getTop() + padding;
         int width = (int) getLocalBounds().getWidth();
         int height = (int) getLocalBounds().getHeight();
         switch (layoutMode) {
         case 4:
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            // Mode 4: the first two nodes share the top row and the third spans the bottom.
            firstNode.setBounds(new RectF2(x, y, firstWidth, secondHeight));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x + firstWidth + gap, y, width - 2
                    * padding - gap - firstWidth, secondHeight));
            super.addChild(secondNode);
            thirdNode.setBounds(new RectF2(x, y + secondHeight + gap, width - 2
                    * padding, height - 2 * padding - gap - secondHeight));
            super.addChild(thirdNode);
            break;
         case 5:
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            // Mode 5: the first node spans the top and the other two share the bottom row.
            firstNode.setBounds(new RectF2(x, y, width - 2 * padding,
                    secondHeight - 2 * padding));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x, y + secondHeight + gap,
                    firstWidth, height - 2 * padding - gap - secondHeight));
            super.addChild(secondNode);
            thirdNode.setBounds(new RectF2(x + firstWidth + gap, y
                    + secondHeight + gap, width - 2 * padding - gap
                    - firstWidth, height - 2 * padding - gap - secondHeight));
            super.addChild(thirdNode);
            break;
         case 6:
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            // Mode 6: the first two nodes stack in the left column and the third fills the right
            // at full inner height.
            firstNode.setBounds(new RectF2(x, y, firstWidth, secondHeight));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x, y + secondHeight + gap,
                    firstWidth, height - 2 * padding - gap - secondHeight));
            super.addChild(secondNode);
            thirdNode.setBounds(new RectF2(x + firstWidth + gap, y,width
                    - 2 * padding - gap - firstWidth, height - 2 * padding));
            super.addChild(thirdNode);
            break;
         case 7:
            firstWidth = (widthWeightA * (width - 2 * padding - gap))
                    / (widthWeightA + widthWeightB);
            secondHeight = (heightWeightA * (height - 2 * padding - gap))
                    / (heightWeightA + heightWeightB);
            // Mode 7: the first node fills the left column and the other two stack on the right.
            firstNode.setBounds(new RectF2(x, y, firstWidth, height
                    - 2 * padding));
            super.addChild(firstNode);
            secondNode.setBounds(new RectF2(x + firstWidth + gap, y, width - 2
                    * padding - gap - firstWidth, secondHeight));
            super.addChild(secondNode);
            thirdNode.setBounds(new RectF2(x + firstWidth + gap, y
                    + secondHeight + gap, width - 2 * padding - gap
                    - firstWidth, height - 2 * padding - gap - secondHeight));
            super.addChild(thirdNode);
            break;
         }
      }
   }

   /**
    * Runs the base handler first, then paints with the painter from PainterStack.current(). Here
    * width and height are float, so the weighted split keeps fractions: 87 / 2 gives 43.5.
    */
   @Override
   public void onBoundsChanged(RectF2 layout) {
      super.onBoundsChanged(layout);
      CanvasPainter paint = PainterStack.current();
      float x = getLocalBounds().getLeft() + padding;
      float y = getLocalBounds().getTop() + padding;
      float width = getLocalBounds().getWidth();
      float height = getLocalBounds().getHeight();
      // Every field of the copy is then replaced: with padding 5 the fill starts 2 in from the
      // left and top, since 5 / 2 truncates, and is 5 narrower and shorter.
      RectF2 ex = new RectF2(layout.getLeft(), layout.getTop(), layout
              .getWidth(), layout.getHeight());
      paint.setStrokeWidth((float) padding);
      paint.setFillColorFrom(fillColor.getValue());
      ex.setLeft(layout.getLeft() + padding / 2);
      ex.setTop(layout.getTop() + padding / 2);
      ex.setWidth(layout.getWidth() - padding);
      ex.setHeight(layout.getHeight() - padding);
      DrawOps.fillBounds(paint, ex);
      paint.reset();
      // draw the divider lines between the cells of the current layout mode
      switch (layoutMode) {
      // Mode 8 draws a full-height vertical divider and a horizontal one across the left column,
      // then reuses secondHeight for an equal three-way split of the right column: height 60 gives
      // (60 - 10 - 6) / 3 ≈ 14.67 and two dividers there. textY keeps the weighted value from
      // before the overwrite.
      case 8:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = secondHeight + y + gap / 2;
         // The paint.moveTo and DrawOps.moveTo calls come in pairs, start point then end point of
         // one divider.
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, textX - gap / 2, textY);
         secondHeight = (height - 2 * padding - gap * 2) / 3.0F;
         paint.moveTo(textX + gap / 2, secondHeight + y + gap / 2);
         DrawOps.moveTo(paint, width - padding, secondHeight + y
                 + gap / 2);
         paint.moveTo(textX + gap / 2, secondHeight * 2.0F + y
                 + gap + gap / 2);
         DrawOps.moveTo(paint, width - padding, y + secondHeight * 2.0F
                 + gap + gap / 2);
         paint.reset();
         break;
      // Mode 7: full-height vertical divider, with the horizontal one only to its right.
      case 7:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = x + firstWidth + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.moveTo(textX + gap / 2, textY);
         DrawOps.moveTo(paint, width - padding, textY);
         paint.reset();
         break;
      // Mode 6: full-height vertical divider, with the horizontal one only to its left.
      case 6:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, textX - gap / 2, textY);
         paint.reset();
         break;
      // Mode 5: full-width horizontal divider, with the vertical one only below it.
      case 5:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = y + secondHeight + gap / 2;
         paint.moveTo(textX, textY + gap / 2);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, width - padding, textY);
         paint.reset();
         break;
      // Mode 4: full-width horizontal divider, with the vertical one only above it.
      case 4:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, textY - gap / 2);
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, width - padding, textY);
         paint.reset();
         break;
      // Mode 3: vertical divider only.
      case 3:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = x + firstWidth + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.reset();
         break;
      // Mode 2: horizontal divider only.
      case 2:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, width - padding, textY);
         paint.reset();
         break;
      // Mode 1: both full-length dividers, giving four cells; as the last case it needs no break.
      case 1:
         paint.setStrokeWidth((float) gap);
         paint.setFillColorFrom(lineColor.getValue());
         firstWidth = (widthWeightA * (width - 2 * padding - gap))
                 / (widthWeightA + widthWeightB);
         secondHeight = (heightWeightA * (height - 2 * padding - gap))
                 / (heightWeightA + heightWeightB);
         textX = firstWidth + x + gap / 2;
         textY = secondHeight + y + gap / 2;
         paint.moveTo(textX, y);
         DrawOps.moveTo(paint, textX, height - padding);
         paint.moveTo(x, textY);
         DrawOps.moveTo(paint, width - padding, textY);
         paint.reset();
      }
   }

   /**
    * Sets the row ratio for secondHeight; like setWidthWeights it only stores the values.
    */
   public void setHeightWeights(int weightA, int weightB) {
      heightWeightA = weightA;
      heightWeightB = weightB;
   }

   @Override
   protected void dispose(boolean paint) {
      // Colors are released and nulled only when the flag is true, while the base dispose always
      // runs; after dispose(true) onBoundsChanged would dereference a null fillColor, so no
      // drawing may follow.
      if (paint) {
         Disposer.dispose((Refreshable) fillColor);
         Disposer.dispose((Refreshable) lineColor);
         fillColor = null;
         lineColor = null;
      }
      super.dispose(paint);
   }
}
