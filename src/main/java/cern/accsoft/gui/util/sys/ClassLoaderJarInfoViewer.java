package cern.accsoft.gui.util.sys;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel listing the jars that ClassLoaderJarInfo reports for this component, one row each, with a
 * Refresh button that reloads the list.
 */
public class ClassLoaderJarInfoViewer extends JPanel
{
	private JarDisplayerTableModel tm = new JarDisplayerTableModel();

	JTable table = new JTable(tm);

	public ClassLoaderJarInfoViewer()
	{
		// Sort
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tm);

		// Specify the sort order for the table columns
		sorter.setComparator(JarDisplayerTableModel.COL_JAR, new ColumnSorter(true));
		sorter.setComparator(JarDisplayerTableModel.COL_VENDOR, new ColumnSorter(true));
		sorter.setComparator(JarDisplayerTableModel.COL_VERSION, new ColumnSorter(true));
		sorter.setComparator(JarDisplayerTableModel.COL_VERSIONEXT, new ColumnSorter(true));

		// Set the current table row sorter.
		table.setRowSorter(sorter);

		// Set initial sort keys: columns #0 to #3, all ascending
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Four keys, so rows with the same jar name fall back to vendor, then version, then
		// version 2.
		sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_JAR, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VENDOR, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VERSION, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(JarDisplayerTableModel.COL_VERSIONEXT, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);

		// Other setup work...
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setUpdateTableInRealTime(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowHorizontalLines(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		// String columns have no renderer of their own, so lookup falls back to this one for
		// Object and it covers every cell.
		table.setDefaultRenderer(Object.class, new EvenOddRenderer());
		JTableHeader propertyTableHeader = table.getTableHeader();
		propertyTableHeader.setReorderingAllowed(false);
		// The text goes through stringToHTML, so each \n becomes a line break in the tooltip.
		propertyTableHeader
				.setToolTipText(stringToHTML("Double click me to automatically \nresize this column.\nHold Ctrl key while clicking \nto resize the whole table"));
		propertyTableHeader.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a left double click resizes, so single clicks still reach the sorter's
				// header handling.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1)
				{
					if (e.isControlDown())
					{
						// Resize the property columns to fit the contents
						autoResizePropertyColumns();
					}
					else
					{
						// Resize a specific column to fit the contents
						int col = table.getTableHeader().columnAtPoint(e.getPoint());
						autoResizePropertyColumn(col);
					}
				}

			}
		});

		// Hide the jar path and classloader columns
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setMinWidth(0);
		// A max width of 0 keeps these columns hidden even after autoResizePropertyColumns sets a
		// larger preferred width. Their values still feed the renderer's tooltip.
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setMaxWidth(0);
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARPATH).setPreferredWidth(0);
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setMinWidth(0);
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setMaxWidth(0);
		table.getColumnModel().getColumn(JarDisplayerTableModel.COL_JARCLASSLOADER).setPreferredWidth(0);

		// Display the panel
		setLayout(new BorderLayout());
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table, BorderLayout.CENTER);

		JButton refreshButton = new JButton("Refresh");

		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				updateTable();
			}
		});

		add(refreshButton, BorderLayout.SOUTH);
		// The table is not the scroll pane's direct view, so the scroll pane does not add the
		// header itself. It is placed here and stays above the scrolled rows.
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(new JScrollPane(tablePanel), BorderLayout.CENTER);

		// Fills the table once at construction; later loads come from Refresh or the dialog.
		updateTable();
	}

	/**
	 * Replaces every row with the jars currently reported for this component, then refits the
	 * columns. Only the map's values are used; its keys are dropped.
	 */
	public void updateTable()
	{
		HashMap<String, JarInfo> jarInfoHMap = ClassLoaderJarInfo.getLoadedJarInfo(this);
		ArrayList<JarInfo> jarInfoArrayList = new ArrayList<JarInfo>();
		jarInfoArrayList.addAll(jarInfoHMap.values());
		tm.setJarInfoArrayList(jarInfoArrayList);
		autoResizePropertyColumns();

	}

	/**
	 * A Column Sorter
	 */
	class ColumnSorter implements Comparator<Object>
	{
		/**
		 * Empty strings sort after all non-empty ones. With ascending false, only the order of the
		 * non-empty values is reversed.
		 */
		private boolean ascending;

		/**
		 * Constructor
		 * @param ascending true if order should be ascending
		 */
		ColumnSorter(boolean ascending)
		{
			this.ascending = ascending;
		}

		/**
		 * Compares two strings, sorting empty ones last
		 */
		public int compare(Object o1, Object o2)
		{

			// Cells must hold Strings. Empty ones are mapped to null so the null branches below
			// order both alike.
			String string1 = (String) o1;
			String string2 = (String) o2;

			// Treat empty strings and nulls alike
			if (string1.length() == 0)
			{
				string1 = null;
			}
			if (string2.length() == 0)
			{
				string2 = null;
			}

			// Handle nulls
			if (string1 == null && string2 == null)
			{
				return 0;
			}
			else if (string1 == null)
			{
				return 1;
			}
			else if (string2 == null)
			{
				return -1;
			}

			if (ascending)
			{
				return string1.compareTo(string2);
			}
			else
			{
				return string2.compareTo(string1);
			}
		}
	}

	/**
	 * Resizes all columns but the last to fit their data
	 */
	void autoResizePropertyColumns()
	{
		// Stops before the last column, so JAR Classloader is never refitted. JAR Path is
		// refitted, but its max width of 0 still wins.
		for (int col = 0; col < table.getColumnCount() - 1; col++)
		{
			autoResizePropertyColumn(col);
		}
	}

	/**
	 * Resize the specified column to fit the widest element
	 * @param col the column to resize
	 */
	void autoResizePropertyColumn(int col)
	{
		FontMetrics fm = table.getFontMetrics(table.getFont());
		// Columns are never set narrower than 30 pixels. For example, a 22 px header and a 40 px
		// longest value give 45 (40 plus 5 padding).
		int widthCell = 30;

		int width = Math.max(fm.stringWidth(table.getColumnName(col)), widthCell);

		// Iterate over the data in the column to find the widest
		// cell
		for (int row = 0; row < table.getRowCount(); row++)
		{
			// The row index runs over view rows but reads the model. The widest value is the same
			// whatever the sort order, since every row is visited.
			String coloredData = (String) tm.getValueAt(row, col);
			if (coloredData != null)
			{
				width = Math.max(fm.stringWidth(coloredData) + 5, width);
			}
		}
		table.getColumnModel().getColumn(col).setPreferredWidth(width);
	}

	/**
	 * The <code>JarDisplayerTableModel</code> is a specialized {@link TableModel} that contains the
	 * {@link JarInfo} of the classLoader
	 */
	class JarDisplayerTableModel extends DefaultTableModel
	{
		public static final int COL_JAR = 0;
		public static final int COL_VENDOR = 1;
		public static final int COL_VERSION = 2;
		public static final int COL_VERSIONEXT = 3;
		// Not shown to the user, but used for the tooltip text
		public static final int COL_JARPATH = 4;
		public static final int COL_JARCLASSLOADER = 5;

		/**
		 * This order must match the COL_ constants, which index both this array and each data row.
		 */
		private final String[] columnNames =
		{ "Jar Name", "Vendor", "Version", "Version 2", "JAR Path", "JAR Classloader" };

		private Object[][] data = new Object[0][0];

		public JarDisplayerTableModel()
		{
			// create 0-length data array...
			setJarInfoArrayList(null);
		}

		/**
		 * @param jarInfoArrayList jarInfoArrayList sets the table rendered data
		 */
		public void setJarInfoArrayList(ArrayList<JarInfo> jarInfoArrayList)
		{
			// A null list yields zero rows, which the constructor relies on to start empty.
			data =
					new Object[jarInfoArrayList != null ? jarInfoArrayList.size() : 0][getColumnCount()];

			for (int row = 0; row < getRowCount(); row++)
			{
				JarInfo jarInfo = jarInfoArrayList.get(row);

				data[row][COL_JAR] = jarInfo.jarName;
				data[row][COL_VENDOR] = jarInfo.vendor;
				data[row][COL_VERSION] = jarInfo.version;
				data[row][COL_VERSIONEXT] = jarInfo.version2;
				data[row][COL_JARPATH] = jarInfo.jarPath;
				data[row][COL_JARCLASSLOADER] = jarInfo.classLoaderName;
			}
			// Tells the table and sorter to re-sort and repaint with the new rows.
			fireTableDataChanged();
		}

		/**
		 * @see javax.swing.table.DefaultTableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			return columnNames.length;
		}

		/**
		 * @see javax.swing.table.DefaultTableModel#getRowCount()
		 */
		public int getRowCount()
		{
			return data != null ? data.length : 0;
		}

		/**
		 * @see javax.swing.table.DefaultTableModel#getColumnName(int)
		 */
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		/**
		 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col)
		{
			// With no rows, every cell reads as "", so getColumnClass still has a value to
			// inspect.
			return data != null ? (data.length > 0 ? data[row][col] : "") : "";
		}

		public Class<?> getColumnClass(int c)
		{
			// The column class comes from row 0's value, or String when the table is empty or that
			// value is missing, since every cell holds one of JarInfo's strings.
			Object value = getValueAt(0, c);
			return value != null ? value.getClass() : String.class;
		}

		/**
		 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	}

	/**
	 * A TableCellRenderer that alternates row backgrounds and greys out jars of other vendors
	 */
	class EvenOddRenderer implements TableCellRenderer
	{
		public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

		// The color used for highlighting...
		private final Color COLOR_HIGLIGHTED = new Color(255, 255, 200);
		// A blue for the selection...
		private final Color COLOR_SELECTED = new Color(64, 64, 255);
		/**
		 * Rows whose vendor cell equals this string are drawn black. All others, empty vendors
		 * included, are grey.
		 */
		private static final String CERN_VENDOR = "CERN";

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{

			//notice how we delegate much of the rendering work to another renderer instance
			Component renderer =
					DEFAULT_RENDERER.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);

			Color foreground, background;

			if (isSelected)
			{
				foreground = Color.white;
				background = COLOR_SELECTED;
			}
			else
			{
				// table.getValueAt takes view indices, so the vendor is read from the row as it is
				// displayed after sorting.
				if (CERN_VENDOR.equals(table.getValueAt(row, JarDisplayerTableModel.COL_VENDOR)))
				{
					foreground = Color.black;
				}
				else
				{
					foreground = Color.gray;
				}
				// Stripes follow the view row, so they keep alternating after a re-sort.
				if (row % 2 == 0)
				{
					background = COLOR_HIGLIGHTED;
				}
				else
				{
					background = Color.white;
				}
			}

			renderer.setForeground(foreground);
			renderer.setBackground(background);

			// Opaque is needed for the background colour to show. Tooltip format is "value =
			// classloader : path".
			if (renderer instanceof JComponent)
			{
				((JComponent) renderer).setOpaque(true);
				((JComponent) renderer).setToolTipText(
						table.getValueAt(row, column) + " = " + table.getValueAt(
								row, JarDisplayerTableModel.COL_JARCLASSLOADER) + " : " + table.getValueAt(
								row, JarDisplayerTableModel.COL_JARPATH));
			}

			return renderer;
		}
	}

	/**
	 * Transforms a string into valid html
	 * @param s the string to transform
	 * @return the html
	 */
	private static String stringToHTML(String s)
	{
		// Wrapping happens before the replacement, so every space, including any inside tags,
		// becomes &nbsp;. Example: "a b\nc" gives "<HTML><BODY>a&nbsp;b<BR>c</BODY></HTML>".
		return replaceCharsToHTML("<HTML><BODY>" + s + "</BODY></HTML>");
	}

	/**
	 * Tranforms chars like \n and the blank to enable linebreaks and multiple
	 * blanks in html
	 * @param s The String to transform
	 * @return the transformed String
	 */
	private static String replaceCharsToHTML(String s)
	{
		// Replace line feed with html break
		s = s.replaceAll("\n", "<BR>");

		// when we have several blanks in our description,
		// replace them
		s = s.replaceAll(" ", "&nbsp;");
		return s;
	}

	public static void showDialog(final JFrame parentFrame)
	{
		ClassLoaderjarInfoViewerDialog.showDialog(parentFrame);
	}

	public static void main(String[] args)
	{
		try
		{
			// The dialog is modal, so this returns only after it closes. The exit code is then 0,
			// or 1 if showing it threw.
			showDialog(null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

}
