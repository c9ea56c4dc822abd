/*
 * Accordion-style panel: each addPanel call adds a title button and its content panel on two rows
 * of a GridBagLayout. Clicking a title shows the panels whose button text matches it and hides all
 * the others. componentVector holds buttons and panels in alternating order, and both expand
 * methods rely on that order.
 */
package cern.accsoft.gui.beans;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SlidingPanel extends JPanel
{
    /**
     * Even indices hold buttons, and each following odd index holds that button's panel.
     */
    private Vector<JComponent> componentVector;
    /**
     * Next grid row; each addPanel call uses two rows.
     */
    private int position = 0;

    public SlidingPanel()
    {
        componentVector = new Vector<JComponent>();
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        setOpaque(true);
    }

    public JButton addPanel(String title, JPanel panel)
    {
        JButton button = new JButton(title);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        componentVector.addElement(button);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The panel is found by button text, so buttons with equal titles open together.
                expand(((JButton) e.getSource()).getText());
            }
        }
        );

        add(button, new GridBagConstraints(0, position, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // A null panel is replaced by an empty one, which keeps the button/panel pairing intact.
        if (null == panel)
        {
            panel = new JPanel();
        }
        componentVector.addElement(panel);
        // Each panel is named after its button's row; for example, the second pair gets "2".
        panel.setName(String.valueOf(position));
        position++;
        panel.setVisible(false);
        // Only panel rows have weight, so the visible panel takes the spare height.
        add(panel,
                new GridBagConstraints(0, position, 0, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        position++;

        // Each addition shows the first panel again and hides the rest.
        expand(0);
        return button;
    }

    /**
     * index is the vector index of a button, so 0 shows the first panel. Out-of-range values fall
     * back to 0, and an odd index matches no button, so every panel is hidden.
     */
    private void expand(int index)
    {
        if (index < 0 || index > componentVector.size())
        {
            index = 0;
        }
        for (int i = 0; i < componentVector.size(); i += 2)
        {
            componentVector.elementAt(i + 1).setVisible(i == index);
        }
    }

    public void expand(String title)
    {
        // A null or empty title shows the first panel.
        if (null == title || title.equals(""))
        {
            expand(0);
        }
        else
        {
            JButton button;
            JPanel panel;
            boolean found = false;
            for (int i = 0; i < componentVector.size(); i += 2)
            {
                button = (JButton) componentVector.elementAt(i);
                panel = (JPanel) componentVector.elementAt(i + 1);
                if (!found)
                {
                    // found stays true after the first match, while later panels are still shown
                    // or hidden by their own title.
                    found = button.getText().equals(title);
                }
                panel.setVisible(button.getText().equals(title));
            }
            // An unknown title falls back to showing the first panel.
            if (!found)
            {
                expand(0);
            }
        }
    }
}
