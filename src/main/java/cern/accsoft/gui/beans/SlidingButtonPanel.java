/*
 * Builds a vertical column of large icon buttons, each with a centered label beneath it, in a
 * GridBagLayout that can sit inside a vertical scroll pane. Each added item takes the next grid
 * row, counted by position. One shared glue component is moved to the row after the last item,
 * where it takes the spare height and keeps the items packed at the top. Each label passes clicks
 * and hover to its button, so the two act as one item.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class SlidingButtonPanel extends JPanel
{
    private JPanel itemPanel;
    /**
     * A single glue instance; removing it before each add and adding it again afterwards keeps it
     * in the last row.
     */
    private final Component GLUE = Box.createGlue();
    /**
     * Next free grid row; it starts at -1 and is post-incremented on every add.
     */
    private int position = -1;

    public SlidingButtonPanel()
    {
        this(true);
    }

    public SlidingButtonPanel(boolean useScrollPane)
    {
        itemPanel = new JPanel();
        itemPanel.setOpaque(true);

        itemPanel.setLayout(new GridBagLayout());
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each item fills its row. The glue's
        // non-zero weights give it all the spare space.
        itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, .5, .5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

        setLayout(new BorderLayout());
        if (useScrollPane)
        {
            // Scrolls only vertically; the column never scrolls sideways.
            add(new JScrollPane(itemPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        }
        else
        {
            add(itemPanel, BorderLayout.CENTER);
        }
    }

    public JButton addButton(String text, ImageIcon icon, String tooltipText)
    {
        JButton button = new JButton();

        if (null != icon)
        {
            // Icons of any size are scaled to 40 by 40 to fit inside the fixed 50 by 50 button.
            button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(40, 40, Image.SCALE_FAST)));
        }

        StringBuffer sb = new StringBuffer("<HTML><FONT FACE='DIALOG'>");
        // Newlines in the tooltip become HTML line breaks, and the HTML wrapper sets the dialog
        // font.
        sb.append(StringUtilities.replace(tooltipText, "\n", "<BR>"));
        sb.append("</FONT></HTML>");
        button.setToolTipText(sb.toString());
        button.setOpaque(false);
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        // The bevel border is painted only while the mouse is over the button or its label, which
        // gives a hover effect.
        button.setBorderPainted(false);
        button.setPreferredSize(new Dimension(50, 50));

        button.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                button.setBorderPainted(true);
            }

            public void mouseExited(MouseEvent e)
            {
                button.setBorderPainted(false);
            }
        });

        itemPanel.remove(GLUE);

        // A button and its label take two consecutive rows, and the glue then takes a third.
        itemPanel.add(button, new GridBagConstraints(0, position++, 0, 1, 0.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        // setText is overridden, so the constructor's text and any later text are both rendered as
        // centered HTML with newlines as line breaks.
        JLabel label = new JLabel(text, null, SwingConstants.CENTER)
        {
            public void setText(String text)
            {
                StringBuffer sb = new StringBuffer("<HTML><CENTER><FONT COLOR='#000000' FACE='DIALOG'>");
                sb.append(StringUtilities.replace(text, "\n", "<BR>"));
                sb.append("</FONT></CENTER></HTML>");
                super.setText(sb.toString());
            }
        };

        // forward the label's mouse events to the button
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                button.doClick();
            }

            public void mouseEntered(MouseEvent e)
            {
                button.setBorderPainted(true);
            }

            public void mouseExited(MouseEvent e)
            {
                button.setBorderPainted(false);
            }
        });

        itemPanel.add(label, new GridBagConstraints(0, position++, 0, 1, 0.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, .5, .5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

        return button;

    }

    /**
     * Form that returns nothing; callers that need the button use the other overload.
     */
    public void addButton(String text, ImageIcon icon, String tooltipText, ActionListener actionListener)
    {
        JButton button = addButton(text, icon, tooltipText);
        button.addActionListener(actionListener);
    }

    public void addComponent(Component component)
    {
        itemPanel.remove(GLUE);
        // Uses the same row handling as addButton, with a larger gap above the component.
        itemPanel.add(component, new GridBagConstraints(0, position++, 0, 1, 0.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, .5, .5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
    }
}
