package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The <code>CollapsePane</code> class is an extension of a JLayredPane designed to enable the collapse/uncollapse of a component
 * 
 */
public class CollapsePane extends JLayeredPane {

    private static final String NULL_STRING = "";

	/** filler line color */
	public static final Color LINE_COLOR  = new Color(165, 180, 201);

	/** Root container where the (un)collapsed components must be added */
	private JComponent rootComponent;

	/** the collapse/reopen button */
	private JButton collapseButton;

	/** is collapse allowed ? (is the button enabled) */
	private boolean allowCollapse;

	/**
	 * Default class constructor
	 */
	public CollapsePane() {
		this(null);
	}

	/**
	 * Class constructor.
	 * 
	 * @param title
	 *            - the title of the panel
	 */
	public CollapsePane(String title) {
		// creation of a titled border
		TitledBorder titledBorder = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(LINE_COLOR), NULL_STRING, TitledBorder.RIGHT, TitledBorder.TOP);
		titledBorder.setTitleColor(LINE_COLOR);

		// super.setBorder is needed because this class's setBorder does nothing. getTitle and
		// setTitle cast the border to TitledBorder, so it must remain the one set here.
		super.setBorder(titledBorder);
		setTitle(title);

        // creation of the button
		collapseButton = new JButton();

		collapseButton.setToolTipText("Collapse/Open current panel");

        // Collapse starts from the expanded state, matching the root component's initial
        // visibility.
        collapseButton.setIcon(ICON_OPENED);

        // calculate collapse button location and size
		collapseButton.setBounds(8, 4, ICON_OPENED.getIconWidth(), ICON_OPENED.getIconHeight());
		collapseButton.setIconTextGap(0);

		collapseButton.setFocusPainted(false);
		collapseButton.setBorderPainted(false);
		// Needs collapseButton to exist, because setAllowCollapse enables or disables the button.
		setAllowCollapse(true);
		collapseButton.setMargin(new Insets(0, 0, 0, 0));

		// add the listener to manage button launch action
		collapseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Acts as a toggle: a visible root gets collapsed, a hidden one gets reopened.
				setCollapse(getRootComponent().isVisible());
			}
		});

		// super.add bypasses the overridden add, which would put the button inside the root
		// component. The pane has no layout manager yet, so the BorderLayout installed next never
		// manages the button. The button keeps its fixed bounds at (8, 4), drawn over the top
		// border.
		super.add(collapseButton);

		// Initializes the layer manager
		super.setLayout(new BorderLayout());
		// The root is created on first use here. It fills the centre, and all later add, remove
		// and setLayout calls are redirected to it.
		super.add(getRootComponent(), BorderLayout.CENTER);
	}


	/**
	 * Sets the layout manager of the root component
	 */
	public void setLayout(LayoutManager mgr) {
		// Applies only to the root component. The pane's own layout is set through super.setLayout:
		// by JLayeredPane's constructor, before the root exists, and then in this constructor.
		if (rootComponent == null) {
			super.setLayout(mgr);
		} else {
			getRootComponent().setLayout(mgr);
		}
	}

	/**
	 * Adds a component to the root component of this container
	 * 
	 * @param component
	 *            - the component to added inside this container
	 * @return content added to this container
	 */
	public Component add(Component component) {
		// Children go into the root component, so collapsing hides them together while the button
		// stays on the pane.
		return getRootComponent().add(component);
	}

	/**
	 * Adds a component to the root component of this container
	 * 
	 * @param component
	 *            - the component to added inside this container
	 * @param index
	 *            - the position in the container's list at which to insert the
	 *            component, where <code>-1</code> means append to the end
	 * @return content added to this container
	 */
	public Component add(Component component, int index) {
		return getRootComponent().add(component, index);
	}

	/**
	 * Adds a component to the root component of this container
	 * 
	 * @param name
	 *            - the name of the component
	 * @param component
	 *            - the component to added inside this container
	 * @return content added to this container
	 */
	public Component add(String name, Component component) {
		return getRootComponent().add(name, component);
	}

	/**
	 * Adds a component to the root component of this container
	 * 
	 * @param component
	 *            - the component to added inside this container
	 * @param constraints
	 *            - an object expressing layout constraints for this component
	 */
	public void add(Component component, Object constraints) {
		getRootComponent().add(component, constraints);
	}

	/**
	 * Adds a component to the root component of this container
	 * 
	 * @param component
	 *            - the component to added inside this container
	 * @param constraints
	 *            - an object expressing layout constraints for this component
	 * @param index
	 *            - the position in the container's list at which to insert the
	 *            component; -1 means insert at the end
	 */
	public void add(Component component, Object constraints, int index) {
		getRootComponent().add(component, constraints, index);
	}

	/**
	 * Removes the specified component from this container
	 * 
	 * @param component
	 *            - removes this component from the container
	 */
	public void remove(Component component) {
		getRootComponent().remove(component);
	}

	/**
	 * Removes the component, specified by the index parameter, from this
	 * container
	 * 
	 * @param index
	 *            - the index of the component to be removed
	 */
	public void remove(int index) {
		getRootComponent().remove(index);
	}

	/**
	 * Removes all the components from this container
	 */
	public void removeAll() {
		// Clears only the root's children. The collapse button and the root itself stay in place.
		getRootComponent().removeAll();
	}

    /**
     * Gives the root component of this container, where the components are added.
     * The root component is created on first call.
     *
     * @return the container where the components can be added. Never return null.
     */
    public JComponent getRootComponent() {
        // Lazy creation means the constructor and every redirected method get the same non-null
        // panel.
        if (rootComponent == null) {
            rootComponent = new JPanel();
        }
        return rootComponent;
    }

	/**
	 * <code>setBorder</code> method is not allowed: the container uses it inside
	 * 
	 * @param border
	 *        This paramater ins ignored
	 */
	public void setBorder(Border border) {
		// No operation
	}

	/**
	 * Gives back the title of the container
	 * 
	 * @return the container title
	 */
	public String getTitle() {
		// The title comes back with the padding added by setTitle: after setTitle("Data") this
		// returns " Data ".
		return ((TitledBorder) getBorder()).getTitle();
	}

	/**
	 * Sets the container title
	 * 
	 * @param title
	 *            the container title
	 */
	public void setTitle(String title) {
		// A null title, as the default constructor passes, shows no title.
		((TitledBorder) getBorder()).setTitle(title == null ? NULL_STRING : " " + title + " ");
	}

	/**
	 * Is collapse allowed ? (is the button enabled)
	 * 
	 * @return <code>true</code> if the collapse action is allowed by the user
	 */
	public boolean isAllowCollapse() {
		return allowCollapse;
	}

	/**
	 * Sets if collapse is allowed ? (enables the button)
	 * 
	 * @param allowCollapse
	 *            - <code>true</code> to allow the collapse action
	 */
	public void setAllowCollapse(boolean allowCollapse) {
		this.allowCollapse = allowCollapse;
		collapseButton.setEnabled(allowCollapse);
	}

	/**
	 * Sets if the current state is collapsed or not
	 * 
	 * @param collapsed
	 *            - <code>true</code> if the current state is collapsed
	 */
	public void setCollapse(boolean collapsed) {
		// When collapse is not allowed, programmatic calls are ignored as well, not just clicks on
		// the disabled button.
		if (isAllowCollapse()) {
			getRootComponent().setVisible(!collapsed);
			// The icon is chosen from the root's actual visibility after the change, so it always
			// reflects the shown state.
			collapseButton.setIcon(getRootComponent().isVisible() ? ICON_OPENED : ICON_COLAPSED);
			collapseButton.validate();
			collapseButton.repaint();
		}
	}

	/**
	 * ARGB pixels of the 18x18 fallback icon
	 */
	private final static int[] iconNotFoundPixels = new int[] {
	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	-2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113,
	-2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -6169, -6169,
	-6169, -4113, -6169, -6169, -6169, -2177338, -2177338, -2177338,
	-532770, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -8482, -8482,
	-8482, -8482, -534826, -4352884, -8697295, -10278640, -9752304,
	-10870520, -9752287, -5407885, -534826, -8482, -8482, -8482, -8482,
	-8482, -10538, -10538, -10538, -12594, -6528174, -10870520, -5929984,
	-3228416, -3228416, -3756800, -5929984, -10870520, -5934237, -10538,
	-12594, -10538, -10538, -10538, -12594, -12594, -12594, -2714476,
	-10870520, -3228416, -2701824, -10276600, -10870520, -10276600,
	-1581568, -4348672, -11397112, -2183771, -12594, -12594, -12594,
	-12594, -16963, -16963, -16963, -7056822, -9750272, -2701824, -7576832,
	-9752287, -2714476, -10872824, -4348672, -1052928, -10276600, -4359317,
	-16963, -16963, -16963, -16963, -19019, -19019, -19019, -4887709,
	-10278640, -9752287, -9752296, -4359317, -4887701, -10870520, -3228416,
	-1052928, -10278656, -3767181, -19019, -19019, -19019, -19019, -23131,
	-21075, -23131, -23131, -547419, -547419, -547419, -4889766, -11397112,
	-5403648, -2304, -5929984, -10280688, -1600364, -23131, -21075, -23131,
	-23131, -25444, -25444, -25444, -25444, -25444, -25444, -2720901,
	-11397112, -4875264, -2304, -4877312, -11397112, -3247253, -25444,
	-23131, -25444, -25444, -25444, -27500, -27500, -27500, -27500, -27500,
	-27500, -7060943, -8697344, -2304, -4875264, -11397112, -4892078,
	-27500, -27500, -27500, -27500, -27500, -27500, -31612, -29556, -31612,
	-29556, -31612, -31612, -9227999, -8103424, -2699776, -8697344,
	-7587543, -31612, -29556, -31612, -31612, -29556, -31612, -31612,
	-33925, -33925, -33925, -33925, -33925, -33925, -7060943, -11925504,
	-11925504, -11925504, -4892078, -33925, -33925, -33925, -33925, -33925,
	-33925, -33925, -35981, -35981, -35981, -35981, -35981, -35981,
	-6536655, -12451840, -11925504, -12451840, -5946831, -35981, -35981,
	-35981, -35981, -35981, -35981, -35981, -40093, -40093, -40093, -40093,
	-40093, -40093, -7589608, -8697344, -2175488, -8697344, -7589608,
	-40093, -40093, -40093, -40093, -40093, -40093, -40093, -42406, -42406,
	-42406, -42406, -42406, -42406, -7591656, -8697344, -2173440, -8697344,
	-7589608, -42406, -42406, -42406, -42406, -42406, -42406, -42406,
	-46518, -46518, -46518, -46518, -46518, -46518, -5953247, -10280688,
	-9756408, -10283000, -5953247, -46518, -46518, -46518, -46518, -46518,
	-46518, -46518, -48574, -48574, -48574, -48574, -48574, -48574, -48574,
	-575175, -575175, -575175, -48574, -48574, -48574, -48574, -48574,
	-48574, -48574, -48574 };

	/**
	 * Both icons are loaded once when the class is initialised, after iconNotFoundPixels. A missing
	 * resource yields the 18x18 image built from iconNotFoundPixels, so neither field is ever null.
	 */
	private static final Icon ICON_COLAPSED = getImage(CollapsePane.class,
			"resources/plus.jpg");

	private static final Icon ICON_OPENED = getImage(CollapsePane.class,
			"resources/minus.jpg");

	/** convert array of pixels into an image */
	private static Image getImageFromArray(int[] pixels, int width, int height) {
		// Offset 0 and scan width equal to width mean the array must hold width * height entries,
		// 18 * 18 = 324 for the fallback icon.
		MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0,
				width);
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.createImage(mis);
	}

    /**
     * Loads an image resource, falling back to an image built from an array of pixels
     *
     * @param objectClass
     *            the class used to find the ressource
     * @param imagePath
     *            the path of the resource relative to the class
     * @return the image if the ressource is found, else the fallback image
     */
	private static ImageIcon getImage(Class objectClass, String imagePath) {
		ImageIcon imageIcon = null;
		// The path is resolved relative to the package of objectClass.
		URL imageURL = objectClass.getResource(imagePath);
		if (imageURL != null) {
			imageIcon = new ImageIcon(imageURL);
		} else {
			imageIcon = new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
		}

		return imageIcon;
	}

}
