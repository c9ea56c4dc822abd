package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.panel.BrushedMetalPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

/**
 * The <code>CollapsePanel</code> class is an extension of a JPanel designed to enable the collapse/uncollapse of a component
 * 
 */
public class CollapsePanel extends BrushedMetalPanel {

    /**
     * Label displaying the text . Used to collapse/Restore the collapsed component
     */
    private JLabel titleLabel;

    /**
     * Text of the {@link #titleLabel}
     */
    private String labelText;

	/**
	 * Position of the label that inherits from {@link Position}. Default position is
     * {@link Position#ABOVE}
	 */
	private Position labelPosition;

    /**
     * The component to collapse
     */
    private Component collapsedComponent;

    /**
     * Returns <code>true</code> if the parent window (if any) of {@link #collapsedComponent} has to be be packed
     * (see {@link Window#pack()}) when <code>collapsedComponent</code> changes its state (collapse/expand). For more
     * informations, see {@link #collapsedComponent}. Default value is <code>true</code>.
     *
     * @see #setParentWindowAutoPack(boolean)
     */
    private boolean isParentWindowAutoPack = true;

    /**
     * Default class constructor. Adds nothing.
     */
    public CollapsePanel() {
        // A null text becomes "Click me !" and a null position becomes ABOVE in the three-argument
        // constructor.
        this(null, null, null);
    }

    /**
     * Other useful constructor
     *
     * @param labelText
     *            label text
     * @param labelPosition
     *            label position. {@link Position} inherits from {@link Position}
     */
    public CollapsePanel(String labelText, Position labelPosition) {
        this(labelText, labelPosition, null);
    }

    /**
     * Other useful constructor.
     *
     * @param labelText
     *            label text
     * @param labelPosition
     *            label position. Inherits from {@link Position}
     * @param collapsedComponent
     *            the component to add inside <code>this</code> <code>CollapsePanel</code>
     */
    public CollapsePanel(String labelText, Position labelPosition, Component collapsedComponent) {
        this.labelText = labelText == null ? "Click me !" : labelText;
        this.labelPosition = labelPosition == null ? Position.ABOVE : labelPosition;
        this.collapsedComponent = collapsedComponent;

        // The argument is ignored; this call only makes sure a BorderLayout is installed before
        // the label is added with a border-layout constraint.
        setLayout(null);

        // super.add is required because every overridden add treats its argument as the
        // collapsible component.
        super.add(createLabel(), Position.convertToBorderLayoutConstants(this.labelPosition));
        if (collapsedComponent != null) { // normal if == null
            // The component goes to the side given by Position.getMirrorPosition of the label's
            // position.
            add(collapsedComponent);
        }
    }

    // -----------------
    // LIFE CYCLE LISTENER
    // -----------------

    /**
     * Sets the <code>enabled</code> state of this panel and of its title label.
     *
     * @param enabled
     *            <code>true</code> for enabled, <code>false</code> for disabled
     *
     * @see Component#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        // While disabled, clicks on the label do nothing, because toggleCollapseState checks
        // isEnabled().
        super.setEnabled(enabled);
        // Disable the title label as well
        titleLabel.setEnabled(enabled);
    }

    // ------------------------
    // OPERATIONS
    // ------------------------

    /**
     * Ignores <code>mgr</code>; installs a {@link BorderLayout} if the current layout manager is not one.
     */
    public void setLayout(LayoutManager mgr) {
        // Any manager passed in is dropped. An existing BorderLayout is kept, and anything else,
        // including none, is replaced by a new one.
        if (getLayout() == null || !(getLayout() instanceof BorderLayout)) {
            super.setLayout(new BorderLayout());
        }
    }

    /**
     * Adds the <code>collapsedComponent</code> to the container. Calls to this
     * method will <i>not</i> affect this <code>CollapsePanel</code> object's
     * default <code>LayoutManager</code>.
     *
     * @param collapsedComponent the component to be added
     * @return the component argument
     */
    public Component add(Component collapsedComponent) {
        // Only one component is tracked. A component added earlier stays a child of the panel but
        // is no longer the one collapsed or removed.
        this.collapsedComponent = collapsedComponent;
        super.add(collapsedComponent, Position.convertToBorderLayoutConstants(Position
                .getMirrorPosition(labelPosition)));
        return collapsedComponent;
    }

    /**
     * Adds the <code>collapsedComponent</code> to the container. Calls to this
     * method will <i>not</i> affect this <code>CollapsePanel</code> object's
     * default <code>LayoutManager</code>.
     *
     * @param collapsedComponent the component to be added
     * @param index the position in the container's list at which to insert
     * 		the component; <code>-1</code> means insert at the end
     * @return the component <code>collapsedComponent</code>
     */
    public Component add(Component collapsedComponent, int index) {
        // index does not mean anything
        return add(collapsedComponent);
    }

    /**
     * Adds the <code>collapsedComponent</code> to the container. Calls to this
     * method will <i>not</i> affect this <code>CollapsePanel</code> object's
     * default <code>LayoutManager</code>.
     *
     * @param collapsedComponent the component to be added
     * @param constraints an object expressing layout constraints for this
     * 		component
     */
    public void add(Component collapsedComponent, Object constraints) {
        add(collapsedComponent);
        // Not used parameters
    }

    /**
     * Adds the <code>collapsedComponent</code> to the container. Calls to this
     * method will <i>not</i> affect this <code>CollapsePanel</code> object's
     * default <code>LayoutManager</code>.
     *
     * @param collapsedComponent the component to be added
     * @param constraints an object expressing layout constraints for this
     * 		component
     * @param index the position in the container's list at which to insert
     * 		the component; <code>-1</code> means insert at the end
     */
    public void add(Component collapsedComponent, Object constraints, int index) {
        add(collapsedComponent);
        // Not used parameters
    }

    /**
     * Adds the <code>collapsedComponent</code> to the container. Calls to this
     * method will <i>not</i> affect this <code>CollapsePanel</code> object's
     * default <code>LayoutManager</code>.
     *
     * @param name the name of the component
     * @param collapsedComponent the component to be added
     * @return <code>collapsedComponent</code>
     */
    public Component add(String name, Component collapsedComponent) {
        add(collapsedComponent);
        return collapsedComponent;
        // Not used parameters
    }

    /**
     * Removes the <code>collapsedComponent</code> from this container, whatever <code>comp</code> is.
     *
     * @param comp not used
     * @see #collapsedComponent
     */
    public void remove(Component comp) {
        // Always removes the tracked component, never the label, whatever comp is.
        super.remove(collapsedComponent);
    }

    /**
     * Does nothing.
     *
     * @param index
     *            not used
     */
    public void remove(int index) {
    }

    /**
     * Removes the <code>collapsedComponent</code> this component from this container. If <code>removeAll</code> is
     * called, removes only the <code>collapsedComponent</code> component.
     *
     * @see #collapsedComponent
     */
    public void removeAll() {
        // The title label stays, so the panel can never be emptied through this method.
        super.remove(collapsedComponent);
    }

    /**
     * @return the label displaying the text
     */
    public JLabel getTitleLabel() {
        return titleLabel;
    }

    /**
     * @return the position of the label
     */
    public Position getLabelPosition() {
        return labelPosition;
    }

    /**
     * Removes and adds again the label on the container when changing its position. Removes and adds again the
     * {@link #collapsedComponent} on the container.
     *
     * @param labelPosition
     */
    public void setLabelPosition(Position labelPosition) {
        this.labelPosition = labelPosition;
        // Removes the label and the component. A new label is then built, so a label obtained
        // earlier from getTitleLabel is no longer in the panel.
        super.removeAll();
        super.add(createLabel(), Position.convertToBorderLayoutConstants(labelPosition));
        if (collapsedComponent != null) {
            // The component is re-added on the mirror side of the new label position.
            add(collapsedComponent);
        }
    }

    /**
     * Makes appear/disappear the {@link #collapsedComponent} using <code>collapsedComponent</code>'s {@link
     * Component#setVisible(boolean)}. Does nothing if {@link #collapsedComponent} == null or this component is not
     * enabled.
     *
     * @param collapseState
     */
    public void setCollapseState(CollapseState collapseState) {
        // A disabled panel or one without a component ignores the request.
        if (isEnabled() && getCollapsedComponent() != null) {
            doCollapse(collapseState);
        }
    }

    /**
     * If this component enabled, and {@link #collapsedComponent} != null, toggles the state of {@link
     * #collapsedComponent} (if the {@link #collapsedComponent} is being displayed, hides it, else, displays the {@link
     * #collapsedComponent}).
     */
    public void toggleCollapseState() {
        if (isEnabled() && getCollapsedComponent() != null) {
            // Mirrors the current state, so a hidden component is expanded and a visible one
            // collapsed.
            doCollapse(CollapseState.getMirrorCollapseState(getCollapsedComponentState()));
        }

    }

    /**
     * Returns {@link CollapseState#EXPANDED} if the {@link #collapsedComponent} is being displayed, else {@link
     * CollapseState#COLLAPSED}.
     *
     * @return {@link CollapseState#EXPANDED} if the {@link #collapsedComponent} is being displayed, else {@link
     *         CollapseState#COLLAPSED}.
     */
    public CollapseState getCollapsedComponentState() {
        // With no component the state is reported as COLLAPSED.
        if (getCollapsedComponent() != null && getCollapsedComponent().isVisible()) {
            return CollapseState.EXPANDED;
        }

        return CollapseState.COLLAPSED;
    }

    /**
     * Returns <code>true</code> if the parent window (if any) of {@link #collapsedComponent} has to be be packed (see
     * {@link Window#pack()}) when <code>collapsedComponent</code> changes its state (collapse/expand).
     *
     * @return <code>true</code> if the parent window (if any) of {@link #collapsedComponent} has to be be packed (see
     *         {@link Window#pack()} when <code>collapsedComponent</code> changes its state (collapse/expand).
     */
    public boolean isParentWindowAutoPack() {
        return isParentWindowAutoPack;
    }

    /**
     * Sets whether or not whether or not the parent window (if any) of {@link #collapsedComponent} has to be be packed
     * (see {@link Window#pack()}) when <code>collapsedComponent</code> changes its state (collapse/expand). <code>true</code>
     * by default.
     *
     * @param isParentWindowAutoPack
     *            <code>true</code> if the parent window (if any) of {@link #collapsedComponent} has to be be packed
     *            (see {@link Window#pack()}) when <code>collapsedComponent</code> changes its state (collapse/expand),
     */
    public void setParentWindowAutoPack(boolean isParentWindowAutoPack) {
        this.isParentWindowAutoPack = isParentWindowAutoPack;
    }

    // ------------------------
    // INTERNAL
    // ------------------------

    /**
     * Expands or collapses the {@link #collapsedComponent} (using {@link Component#setVisible(boolean)} with the
     * parameter <code>{@link CollapseState#EXPANDED}.equals(collapsedState))</code>).
     *
     * @param collapseState
     */
    private void doCollapse(CollapseState collapseState) {
        if (isEnabled() && getCollapsedComponent() != null) {
            // Only EXPANDED makes the component visible. Any other state hides it.
            getCollapsedComponent().setVisible(collapseState.equals(CollapseState.EXPANDED));

            // Lay out the parent immediately
            if (getCollapsedComponent().getParent() != null) {
                // Lays out the parent at once so the label takes over the freed space without
                // waiting for a later revalidation.
                getCollapsedComponent().getParent().doLayout();
            }
            if (isParentWindowAutoPack()) {
                // No window is found while the panel is not yet shown in one, and then packing is
                // skipped.
                Window window = SwingUtilities.windowForComponent(getCollapsedComponent());
                if (window != null) {
                    window.pack();
                }
            }
        }
    }

    /**
     * @return the component to collapse
     */
    private Component getCollapsedComponent() {
        return collapsedComponent;
    }

    /**
     * Creates the {@link #titleLabel label} positioned at {@link #labelPosition}
     * @return the label
     */
    private JLabel createLabel() {
        // Side labels are drawn vertically: text on the LEFT turns anticlockwise, on the RIGHT
        // clockwise.
        if (labelPosition.equals(Position.LEFT) || labelPosition.equals(Position.RIGHT)) {
            titleLabel = new VerticalLabel(labelText, null, SwingConstants.CENTER,
                    labelPosition.equals(Position.LEFT) ? Rotation.ANTI_CLOCKWISE : Rotation.CLOCKWISE);
        } else {
            titleLabel = new JLabel(labelText, null, SwingConstants.CENTER);
        }
        titleLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, null, null));
        titleLabel.setIconTextGap(1);

        // Expand/Collapse the component when an event (click) is detected on the label
        titleLabel.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                // Any click on the label toggles, subject to the enabled check in
                // toggleCollapseState.
                toggleCollapseState();
            }
        });
        return titleLabel;
    }
}
