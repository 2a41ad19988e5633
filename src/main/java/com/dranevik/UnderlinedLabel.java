/*
 * Paints a normal label and then draws a line in the foreground colour under its text. The line
 * runs from the label's left edge across the icon and icon-text gap, if there is an icon, and then
 * the measured width of the text.
 */
package com.dranevik;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;

public class UnderlinedLabel extends JLabel {

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        int iconOffset;
        Color labelColor = getForeground();
        Rectangle2D textRectangle = getFontMetrics(getFont()).getStringBounds(getText(), graphics);
        // The line sits half the text height below the label's middle: for a 30-pixel label with
        // 14-pixel text bounds it lands at y = 22.
        int underlineY = getHeight()/2 + (int) (textRectangle.getHeight()/2);
        int textWidth = (int) textRectangle.getWidth();
        Icon labelIcon = getIcon();
        if (MainWindow.disableChecks) {
            iconOffset = labelIcon == null ? 0 : labelIcon.getIconWidth() + getIconTextGap();
        }
        else iconOffset = labelIcon == null ? 0 : getIcon().getIconWidth() + getIconTextGap();
        // The line always starts at x = 0, so it follows the text only when the text is drawn from
        // the left edge.
        short startX = 0;
        graphics.setColor(labelColor);
        graphics.drawLine(startX, underlineY, iconOffset + textWidth, underlineY);
    }

}
