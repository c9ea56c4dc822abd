/*
 * Drives Digits, WheelSwitch, CollapsePanel, CollapsePane, TitledComboBox, the sliding panels and
 * several helper classes through their public API, and checks what they show and report.
 * Components are built and queried on the event thread through onEdt and runOnEdt. When sizes or
 * clicks matter, the show helper puts a component in a packed, visible frame, and the tests that
 * open a frame dispose it at the end. Timed behaviour, such as Digits counting, WheelSwitch events
 * and CollapsePanel repacking, is checked with waitFor polling.
 */
package cern.accsoft.gui.beans;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.sleep;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The beans of the first part: Digits, WheelSwitch, the collapsing panels and the small widgets.
 */
class BeansTest {

    /**
     * Gathers every Digits below c on the event thread, in the order the components are visited.
     */
    private static List<Digits> digitsIn(Container c) {
        return onEdt(() -> {
            List<Digits> all = new ArrayList<Digits>();
            collect(c, all);
            return all;
        });
    }

    /**
     * Does not descend into a Digits, so only the outermost Digits on each branch is collected.
     */
    private static void collect(Component c, List<Digits> all) {
        if (c instanceof Digits) {
            all.add((Digits) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, all);
            }
        }
    }

    /**
     * Packing sizes the frame to its content's preferred size, so later width changes show up as
     * frame width changes.
     */
    private static JFrame show(Component c) {
        return onEdt(() -> {
            JFrame frame = new JFrame();
            frame.getContentPane().add(c);
            frame.pack();
            frame.setVisible(true);
            return frame;
        });
    }

    @Test
    void digitsMainCountsAndShowsErrorAndReset() {
        // Digits.main builds a demo window titled Digits test.
        runOnEdt(() -> Digits.main(new String[0]));
        Window window = waitForWindow("Digits test");
        List<Digits> digits = digitsIn((Container) window);
        // Six displays, each with its own label background colour: the set of colours has six
        // members.
        assertEquals(6, digits.size());
        assertEquals(6, onEdt(() -> {
            java.util.Set<java.awt.Color> backgrounds = new java.util.HashSet<java.awt.Color>();
            for (Digits d : digits) {
                backgrounds.add(find(d, JLabel.class, l -> true).getBackground());
            }
            return backgrounds.size();
        }));
        assertNotSame(onEdt(() -> digits.get(0).getFont()).getFamily(), new JLabel().getFont().getFamily());
        // The display font must be a DSEG family, not the default label font.
        assertTrue(onEdt(() -> digits.get(0).getFont()).getFamily().startsWith("DSEG"));

        // The error button puts display 3 into error: it shows Err. and its value becomes NaN.
        runOnEdt(button((Container) window, "Set NaN/error")::doClick);
        assertEquals("Err.", onEdt(() -> digits.get(3).getStringValue()));
        assertTrue(Double.isNaN(onEdt(() -> digits.get(3).getValue())));

        // Reset and the checks run in one event-thread task, so the counting cannot move the value
        // between the reset and the assertions.
        runOnEdt(() -> {
            button((Container) window, "Reset").doClick();
            assertEquals(0.0, digits.get(0).getValue());
            assertEquals("0.00", digits.get(0).getStringValue().trim());
        });
        // After the reset the demo counts up again, so display 0 reaches 1.0.
        waitFor("counting", () -> digits.get(0).getValue() >= 1.0);

        JComboBox<?> combo = find((Container) window, JComboBox.class, c -> true);
        runOnEdt(() -> combo.setSelectedItem("##0"));
        // With format ##0, display 2 stops at 999, the largest value three digits hold.
        waitFor("stopped at the format's maximum", () -> digits.get(2).getValue() == 999.0);
        assertEquals("999", onEdt(() -> digits.get(2).getStringValue()));
        runOnEdt(() -> combo.setSelectedItem("##0.00"));
        // Choosing a format in the combo box sets it on display 1.
        assertEquals("##0.00", onEdt(() -> digits.get(1).getFormat()));
        runOnEdt(() -> {
            digits.get(1).setValue(12.348);
            // Results are rounded to two decimals and padded to the six-character width of ##0.00:
            // 12.348 gives " 12.35", 1.237 gives "  1.24", and 5000 is capped at 999.99.
            assertEquals(" 12.35", digits.get(1).getStringValue());
            digits.get(1).setValue(1.237);
            assertEquals("  1.24", digits.get(1).getStringValue());
            digits.get(1).setValue(5000);
            assertEquals("999.99", digits.get(1).getStringValue());
        });
    }

    @Test
    void digitsColorThemeReadsBackAfterAnError() {
        runOnEdt(() -> {
            Digits digits = new Digits(20, Digits.BROWN);
            assertEquals(Digits.BROWN, digits.getColorTheme());
            digits.setColorTheme(Digits.BLUE);
            // An error and then a valid value bring back BLUE rather than leaving an error colour.
            digits.setValue(Double.NaN);
            digits.setValue(1.0);
            assertEquals(Digits.BLUE, digits.getColorTheme());
            // A custom foreground matches no theme, so the theme reads as UNDEFINED.
            digits.setForeground(java.awt.Color.white);
            assertEquals(Digits.UNDEFINED, digits.getColorTheme());

            // A leading minus allows negative values; it is not printed before positive ones.
            digits.setFormat("-##0.00");
            digits.setValue(5);
            assertEquals("5.00", digits.getStringValue().trim());
            digits.setValue(-5);
            assertEquals("-5.00", digits.getStringValue().trim());
        });
    }

    @Test
    void wheelSwitchChangesValueWithinLimitsAndNotifies() {
        // Starts at 12.5 within limits 0 to 20, with two integer digits and one decimal.
        WheelSwitch ws = onEdt(() -> new WheelSwitch(12.5, 0, 20, "##.#", 18));
        List<WSEvent> events = new CopyOnWriteArrayList<WSEvent>();
        runOnEdt(() -> {
            ws.setText("Current");
            ws.setUnit("A");
            ws.addWSListener(events::add);
        });
        JFrame frame = show(ws);
        assertEquals("Current", onEdt(ws::getText));
        assertEquals("A", onEdt(ws::getUnit));
        assertEquals(12.5, onEdt(ws::getValue));

        // A digit's arrow shows only where its step stays within the limits: 12.5 can't go up by 10.
        List<AbstractButton> ups = buttons(ws, "Max value: 20.0");
        List<AbstractButton> downs = buttons(ws, "Min value: 0.0");
        // Going up, tens would give 22.5, above 20, so only units and tenths show (2). Going down,
        // 2.5, 11.5 and 12.4 are all at least 0, so all three show.
        assertEquals(2, ups.size());
        assertEquals(3, downs.size());
        // With the tens arrow hidden, ups.get(1) is the tenths arrow: 12.5 + 0.1 = 12.6.
        runOnEdt(ups.get(1)::doClick);
        assertEquals(12.6, onEdt(ws::getValue), 1e-9);
        // Interactive changes reach the listeners after the repeat delay.
        waitFor("event", () -> events.size() == 1);
        assertEquals(WSEvent.INTERACTIVE_UPDATE, events.get(0).getModifier());
        assertEquals(12.6, events.get(0).getValue(), 1e-9);
        // downs.get(0) is the tens arrow: 12.6 − 10 = 2.6.
        runOnEdt(downs.get(0)::doClick);
        assertEquals(2.6, onEdt(ws::getValue), 1e-9);
        waitFor("event", () -> events.size() == 2);
        // At 2.6 the tens step up gives 12.6, within 20, so three up arrows show; the tens step
        // down gives −7.4, below 0, so only two down arrows show.
        assertEquals(3, buttons(ws, "Max value: 20.0").size());
        assertEquals(2, buttons(ws, "Min value: 0.0").size());

        // With three up arrows, index 1 is now the units arrow.
        AbstractButton unitsUp = buttons(ws, "Max value: 20.0").get(1);
        // The down-arrow key on the units button steps units down: 2.6 − 1 = 1.6.
        runOnEdt(() -> unitsUp.dispatchEvent(new KeyEvent(unitsUp, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(1.6, onEdt(ws::getValue), 1e-9);
        waitFor("event", () -> events.size() == 3);

        // setValue reports at once as a SOFTWARE_UPDATE; the last event is checked with no wait.
        runOnEdt(() -> ws.setValue(3.0));
        WSEvent last = events.get(events.size() - 1);
        assertEquals(WSEvent.SOFTWARE_UPDATE, last.getModifier());
        assertEquals(3.0, last.getValue(), 1e-9);

        int count = events.size();
        // While disabled, setValue sends no event, so the count stays the same.
        runOnEdt(() -> ws.setEnabled(false));
        runOnEdt(() -> ws.setValue(4.0));
        assertEquals(count, events.size());
        runOnEdt(frame::dispose);
    }

    /**
     * Collects the visible buttons below c that have this tooltip, in component order, so list
     * indexes follow the digit order.
     */
    private static List<AbstractButton> buttons(Container c, String tooltip) {
        return onEdt(() -> {
            List<AbstractButton> found = new ArrayList<AbstractButton>();
            addButtons(c, tooltip, found);
            return found;
        });
    }

    private static void addButtons(Component c, String tooltip, List<AbstractButton> found) {
        // Hidden arrows are skipped, so the counts reflect which steps are allowed.
        if (c instanceof AbstractButton && tooltip.equals(((AbstractButton) c).getToolTipText())
                && c.isVisible()) {
            found.add((AbstractButton) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                addButtons(child, tooltip, found);
            }
        }
    }

    @Test
    void collapsePanelPlacesLabelAndToggles() {
        CollapsePanel plain = onEdt(() -> new CollapsePanel());
        // By default the label sits above the content, in BorderLayout.NORTH.
        assertEquals(Position.ABOVE, plain.getLabelPosition());
        assertEquals(BorderLayout.NORTH, onEdt(() -> ((BorderLayout) plain.getLayout()).getConstraints(
                plain.getTitleLabel())));

        JPanel content = new JPanel();
        content.add(new JLabel("content"));
        // At LEFT the title is a VerticalLabel turned anti-clockwise, placed WEST with the content
        // EAST.
        CollapsePanel panel = onEdt(() -> new CollapsePanel("Title", Position.LEFT, content));
        assertTrue(panel.getTitleLabel() instanceof VerticalLabel);
        assertEquals(Rotation.ANTI_CLOCKWISE, ((VerticalLabel) panel.getTitleLabel()).getRotation());
        assertEquals(BorderLayout.WEST, onEdt(() -> ((BorderLayout) panel.getLayout()).getConstraints(
                panel.getTitleLabel())));
        assertEquals(BorderLayout.EAST, onEdt(() -> ((BorderLayout) panel.getLayout()).getConstraints(content)));
        JLabel label = panel.getTitleLabel();
        // The rotated label is taller than it is wide.
        assertTrue(onEdt(label::getPreferredSize).height > onEdt(label::getPreferredSize).width);

        JFrame frame = show(panel);
        int expandedWidth = onEdt(frame::getWidth);
        // Collapsing on a click also repacks the frame, so it becomes narrower.
        runOnEdt(() -> clickOn(panel.getTitleLabel()));
        assertEquals(CollapseState.COLLAPSED, onEdt(panel::getCollapsedComponentState));
        waitFor("packed narrower", () -> frame.getWidth() < expandedWidth);
        // Lets the window manager finish with the narrower size before the next pack.
        sleep(500);
        int collapsedWidth = onEdt(frame::getWidth);
        runOnEdt(() -> clickOn(panel.getTitleLabel()));
        assertEquals(CollapseState.EXPANDED, onEdt(panel::getCollapsedComponentState));
        waitFor("packed wider", () -> frame.getWidth() > collapsedWidth);

        // A disabled panel ignores clicks on its title and stays expanded.
        runOnEdt(() -> panel.setEnabled(false));
        runOnEdt(() -> clickOn(panel.getTitleLabel()));
        assertEquals(CollapseState.EXPANDED, onEdt(panel::getCollapsedComponentState));

        // At BELOW the title is an ordinary label, and the content moves to NORTH above it.
        runOnEdt(() -> panel.setLabelPosition(Position.BELOW));
        assertFalse(panel.getTitleLabel() instanceof VerticalLabel);
        assertEquals(BorderLayout.NORTH, onEdt(() -> ((BorderLayout) panel.getLayout()).getConstraints(content)));
        runOnEdt(frame::dispose);
    }

    /**
     * A synthetic single click at (2, 2), delivered straight to the component on the calling
     * thread.
     */
    private static void clickOn(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1,
                false));
    }

    @Test
    void collapsePaneButtonCollapsesContent() {
        // The default title is empty; a given title is padded with a space on each side.
        assertEquals("", onEdt(() -> new CollapsePane().getTitle()));
        CollapsePane pane = onEdt(() -> new CollapsePane("Pane"));
        JLabel inside = new JLabel("inside");
        runOnEdt(() -> pane.add(inside));
        assertEquals(" Pane ", onEdt(pane::getTitle));
        JFrame frame = show(pane);
        assertTrue(onEdt(inside::getWidth) > 0);
        // Children added to the pane go into its root component, which the toggle hides and shows.
        assertTrue(onEdt(() -> inside.getParent() == pane.getRootComponent()));
        JButton toggle = find(pane, JButton.class, b -> "Collapse/Open current panel".equals(b.getToolTipText()));
        runOnEdt(toggle::doClick);
        assertFalse(onEdt(() -> pane.getRootComponent().isVisible()));
        runOnEdt(toggle::doClick);
        assertTrue(onEdt(() -> pane.getRootComponent().isVisible()));
        // Once collapsing is not allowed, setCollapse(true) leaves the content visible.
        runOnEdt(() -> pane.setAllowCollapse(false));
        runOnEdt(() -> pane.setCollapse(true));
        assertTrue(onEdt(() -> pane.getRootComponent().isVisible()));
        runOnEdt(frame::dispose);
    }

    @Test
    void smallWidgets() {
        TitledComboBox combo = onEdt(() -> new TitledComboBox("Pick one", new Object[] { "a", "b" }));
        assertEquals("Pick one", onEdt(combo::getTitle));
        // The editor label keeps showing the title even after an item is selected.
        assertEquals("Pick one", onEdt(() -> ((JLabel) combo.getEditor().getEditorComponent()).getText()));
        runOnEdt(() -> combo.setSelectedIndex(1));
        assertEquals("Pick one", onEdt(() -> ((JLabel) combo.getEditor().getEditorComponent()).getText()));
        assertTrue(onEdt(combo::isEditable));

        SlidingButtonPanel buttons = onEdt(() -> new SlidingButtonPanel());
        List<String> clicks = new CopyOnWriteArrayList<String>();
        runOnEdt(() -> {
            buttons.addButton("Two\nlines", null, "tip\ntext", e -> clicks.add("clicked"));
            buttons.addComponent(new JTextField("extra"));
        });
        JButton added = find(buttons, JButton.class, b -> true);
        // Newlines in the tooltip become <BR>, wrapped in HTML with the DIALOG font.
        assertEquals("<HTML><FONT FACE='DIALOG'>tip<BR>text</FONT></HTML>", added.getToolTipText());
        JLabel caption = find(buttons, JLabel.class, l -> l.getText().contains("Two"));
        assertTrue(caption.getText().contains("Two<BR>lines"));
        // Clicking the caption label fires the button's listener once.
        runOnEdt(() -> clickOn(caption));
        assertEquals(List.of("clicked"), clicks);
        assertTrue(find(buttons, JTextField.class, f -> "extra".equals(f.getText())) != null);

        SlidingPanel sliding = onEdt(() -> new SlidingPanel());
        JPanel first = new JPanel();
        JPanel second = new JPanel();
        runOnEdt(() -> {
            sliding.addPanel("First", first);
            sliding.addPanel("Second", second);
        });
        // The first panel added is expanded and later ones are hidden.
        assertTrue(first.isVisible());
        assertFalse(second.isVisible());
        runOnEdt(() -> sliding.expand("Second"));
        assertFalse(first.isVisible());
        assertTrue(second.isVisible());
        // The button named after a panel expands that panel.
        runOnEdt(button(sliding, "First")::doClick);
        assertTrue(first.isVisible());
        // An unknown name changes nothing.
        runOnEdt(() -> sliding.expand("Unknown"));
        assertTrue(first.isVisible());
        assertFalse(second.isVisible());
    }

    @Test
    void urlUtilitiesAndColourChooser() {
        // Each URL builder appends its arguments to a constant prefix; the meta-property URL joins
        // class, 0 and property with commas.
        assertEquals(UrlUtilities.EQP_DESC_URL + "BPM.01", UrlUtilities.getEquipmentDescriptionURL("BPM.01"));
        assertEquals(UrlUtilities.getEquipmentDescriptionURL("X"), UrlUtilities.getFullEquipmentDescriptionURL("X"));
        assertEquals(UrlUtilities.METAPROP_URL + "Cls,0,Prop", UrlUtilities.getMetaPropertyURL("Cls", "Prop"));
        assertTrue(UrlUtilities.getDscDescriptionURL("dsc1").endsWith("dsc1"));

        DigitsColorChooser chooser = new DigitsColorChooser();
        // The editor's tags are the theme names, in the same order.
        assertEquals(List.of(Digits.colorThemesStringArray), List.of(chooser.getTags()));
        chooser.setAsText("GRAY");
        assertEquals(Digits.GRAY, chooser.getValue());
        assertEquals("GRAY", chooser.getAsText());
        assertEquals("cern.accsoft.gui.beans.Digits.GRAY", chooser.getJavaInitializationString());
        // Theme names are case-sensitive: gray is rejected.
        assertThrows(IllegalArgumentException.class, () -> chooser.setAsText("gray"));
    }

    @Test
    void stringUtilitiesAndPositions() {
        // removeBlank drops spaces and tabs everywhere in the string, not only at the ends.
        assertEquals("##0.00", cern.accsoft.gui.beans.spi.StringUtilities.removeBlank(" ## 0.0\t0 "));
        assertEquals("a<BR>b", cern.accsoft.gui.beans.spi.StringUtilities.replace("a\nb", "\n", "<BR>"));
        for (Position p : Position.values()) {
            // Mirroring twice gives back the original position, and no position is its own mirror.
            assertEquals(p, Position.getMirrorPosition(Position.getMirrorPosition(p)));
            assertNotSame(p, Position.getMirrorPosition(p));
        }
        assertEquals(CollapseState.EXPANDED, CollapseState.getMirrorCollapseState(CollapseState.COLLAPSED));
    }
}
