/*
 * Shows device types in a list on the left and the devices of the selected type in a read-only
 * table on the right. Selecting a type fills the table with device names and empty statuses. The
 * Read Status button, or the "run" callback, starts a Task that later refills the table with each
 * device's status. A popup on the table offers delete, a details frame and a parameter-values
 * frame. main installs the panel in the main frame with its toolbar, menu and console.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.commons.core.LogSource;
import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.commons.core.StatusLineLogAdapter;
import cern.accsoft.gui.beans.HtmlReader;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.Task;
import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.ActionManager;

public class GUIApplication extends JPanel implements LogSource{

  /**
   * The status line below wraps this logger when the field is initialised, so a later setLogger
   * replaces only this field and the adapter keeps the original logger.
   */
  private Log logger = LogFactory.getLog(GUIApplication.class);
  private StatusLine statusLine = new StatusLineLogAdapter(logger);
  private JXList lstDevTypes;
  private JXTable tblSelectedDevices;
  private DefaultTableModel tableModel;
  private JButton btnReadStatus;
  
  private String[] columnNames = {"Device", "Status"};
  
  MyClass myClass;
  
  /** Creates a new instance of GUIApplication */
  public GUIApplication() {
    // initActions binds to tblSelectedDevices, so it must run after initComponents has created the
    // table.
    initComponents();
    initActions();
    initData();
    
    // Assigned after the callbacks that lead to readStatus are registered; readStatus calls test
    // on it, so it must not run before this point.
    this.myClass = new MyClass();
    
  }
  
  public void setLogger(Log newLogger) {
    this.logger = newLogger;
  }  
    
  public void setStatusLine(StatusLine newStatusLine) {
    this.statusLine = newStatusLine;
  }
  
  private void initComponents() {
    // One row with two equal columns; the list panel goes left and the table panel right, in the
    // order they are added.
    GridLayout layout = new GridLayout(1, 2);
    layout.setHgap(10);
    setLayout(layout);
    setPreferredSize(new Dimension(500,300));
    
    // DeviceTypes list
    JPanel pnl = new JPanel(new BorderLayout());
    JLabel lbl = new JLabel("Device Types");
    lbl.setHorizontalAlignment(JLabel.CENTER);
    pnl.add(lbl, BorderLayout.NORTH);
    lstDevTypes = new JXList();
    lstDevTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Rebuilds the whole table on every selection change: a type with 3 devices gives a 3x2 array
    // whose status cells are all "", and setDataVector replaces both rows and column headers.
    lstDevTypes.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        DeviceType dt = (DeviceType)lstDevTypes.getSelectedValue();
        // A cleared selection empties the table.
        if (dt == null) {
          tableModel.setRowCount(0);
          return;
        }
        Device[] devices = dt.getDevices();
        Object[][] data = new Object[devices.length][2];
        for (int i=0; i<devices.length; i++) {
          data[i][0] = devices[i].getName();
          data[i][1] = "";
        }
        tableModel.setDataVector(data, columnNames);
        statusLine.info("Selected Device Type [" + dt.getName() + "]");
      }
    });
    pnl.add(new JScrollPane(lstDevTypes), BorderLayout.CENTER);
    add(pnl);
    
    // Selected Devices
    pnl = new JPanel(new BorderLayout());
    // Starts with no rows, and DevTableModel makes every cell read-only.
    tableModel = new DevTableModel(columnNames, 0);
    tblSelectedDevices = new JXTable(tableModel);
    tblSelectedDevices.setBackground(Color.white);
    pnl.add(new JScrollPane(tblSelectedDevices), BorderLayout.CENTER);
    
    btnReadStatus = new JButton("Read Status");
    btnReadStatus.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        readStatus();
      }
    });
    pnl.add(btnReadStatus, BorderLayout.SOUTH);
    add(pnl);
  }
  
  public void readStatus() {
    this.myClass.test();
    // A non-empty table stands in for "a type is selected"; if every row has been deleted, the
    // warning shows even though a type is still selected.
    if (tableModel.getRowCount() > 0) {
      Task task = new Task () {
        protected Object construct() {
          // For the type named "BPM", construct throws IllegalStateException before any waiting,
          // so finished's table update is never reached through a normal return.
          DeviceType dt = (DeviceType)lstDevTypes.getSelectedValue();
          if (dt.getName().equals("BPM")) {
            throw new IllegalStateException("Device server SL.12 is down!");
          }
          try {
            // Waits 4000 ms; an interruption is wrapped in TaskException.
            Thread.sleep(4000);
          } catch (Exception e) {
            throw new TaskException(e);
          }
          return null;
        }
        
        protected void finished() {
          // Reads the list selection again at this point, so the statuses shown belong to
          // whichever type is selected now, not necessarily the one selected when the task
          // started.
          DeviceType dt = (DeviceType)lstDevTypes.getSelectedValue();
          Device[] devices = dt.getDevices();
          Object[][] data = new Object[devices.length][2];
          for (int i=0; i<devices.length; i++) {
            data[i][0] = devices[i].getName();
            data[i][1] = devices[i].getStatus();
          }
          tableModel.setDataVector(data, columnNames);
          statusLine.info("Device status loaded");
          logger.info("Device status loaded");
        }
      };
      task.setName("Read device status");
      task.start();
    } else {
      statusLine.warn("You must select device type!");
    }
  }
  
  private void initActions() {
    // The strings passed here and to registerCallback match the method names deleteDevice,
    // readStatus and showHelp, so renaming one of those methods means changing the matching string
    // too.
    ActionUtils.bindActionToComponent(tblSelectedDevices, "delete", this, "deleteDevice");
    
    ActionManager.getInstance().registerCallback("run", this, "readStatus");
    ActionManager.getInstance().registerCallback("help", this, "showHelp");
      
    Action detailsAction = new AbstractAction () {
      public void actionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected, in which case the action does
        // nothing.
        int selected = tblSelectedDevices.getSelectedRow();
        if (selected >= 0) {
          // The view row is converted to a model row so the name comes from the right model entry
          // when the view order differs from the model order.
          String deviceName = (String)tableModel.getValueAt(tblSelectedDevices.convertRowIndexToModel(selected), 0);
          DeviceType dt = (DeviceType)lstDevTypes.getSelectedValue();
          // Looks the device up by name in the type currently selected in the list.
          Device device = dt.getDevice(deviceName);
          ExternalFrame frame = FrameManager.getInstance().createExternalFrame();
          frame.setRootComponent(new DeviceDetailsPanel(device));
          frame.setVisible(true);
        }
      }
    };
    detailsAction.putValue(Action.NAME, "Details");
    
    Action parameterValuesAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        int selected = tblSelectedDevices.getSelectedRow();
        if (selected >= 0) {
          String deviceName = (String)tableModel.getValueAt(tblSelectedDevices.convertRowIndexToModel(selected), 0);
          DeviceType dt = (DeviceType)lstDevTypes.getSelectedValue();
          Device device = dt.getDevice(deviceName);
          ExternalFrame frame = FrameManager.getInstance().createExternalFrame();
          frame.setRootComponent(new ParameterValuesPanel(device));
          // Only this frame hides its status bar; the details frame keeps the default.
          frame.setStatusBarVisible(false);
          frame.setVisible(true);
        }
      }
    };
    parameterValuesAction.putValue(Action.NAME, "Show parameter values");
    
    JPopupMenu popup = new JPopupMenu();
    // The "delete" entry is the shared action from ActionManager, the same one bound to the table
    // and named in the toolbar.
    popup.add(ActionManager.getInstance().getAction("delete"));
    popup.addSeparator();
    popup.add(detailsAction);
    popup.add(parameterValuesAction);
    
    tblSelectedDevices.addMouseListener (new PopupHandler(popup));  
  }
    
  private void initData() {
    DeviceType[] types = DataSource.getDataSource().getDeviceTypes();
    this.lstDevTypes.setListData(types);
  }
  
  /**
   * Removes the selected device rows from the table.
   */
  public void deleteDevice() {
    int[] rows = tblSelectedDevices.getSelectedRows();
    // Removes the last selected view row first; removing a row shifts only the rows after it in
    // the view, so the view indices still pending stay valid.
    for (int i = rows.length - 1; i >= 0; i--) {
      tableModel.removeRow(tblSelectedDevices.convertRowIndexToModel(rows[i]));
    }
  }

  public void showHelp() {
    // Opens an HtmlReader window on a fixed address.
    HtmlReader applic = new HtmlReader("http://www.google.com");
    applic.setVisible(true);
  }
    
  private class DevTableModel extends DefaultTableModel {
    public DevTableModel(Object[] columns, int rows) {
      super(columns, rows);
    }
    public boolean isCellEditable(int row, int column) {
      return false;
    }

  }
  
  /**
   * Fixed two-row table with "Name" and "Country" columns, shown as an extra console tab by main.
   */
  private static class TstTable extends JTable {
    public TstTable() {
      super(new Object[][]{{"Adam Nowak", "Polska"}, {"Marco", "Szwajcaria"}}, new Object[]{"Name", "Country"});
    }
  }
  
  public static void main(String args[]) {
    ExternalFrame frame = FrameManager.getInstance().getMainFrame();
    frame.setTitle("yoyoyo");
    frame.getStatusBar().getFrameStatusLine().setFadeDelay(5);
    frame.getStatusBar().getTaskProgressBar().setHideDelay(0);
    frame.setRootComponent(new GUIApplication());
    // Strings name actions; null entries fall between groups of names.
    frame.addToolBar(new Object[]{"print", null, "delete", "run", null, "import", "export", null, "help"});

    frame.setConsoleVisible(true);
    frame.setConsoleInside(true);
    
    JMenu mFile = ActionUtils.createJMenu("File", "F", 
            new Object[]{"print", null, "import", "export", null, "exit"});
    frame.getJMenuBar().add(mFile);
    
    frame.getConsoleTabbedPane().addTab("MyTab", new TstTable());
    frame.setPropagateChildren(true);
    

    frame.setVisible(true);
  }

  /**
   * Checks on both press and release because Swing reports the popup trigger on press on some
   * platforms and on release on others.
   */
  private class PopupHandler extends MouseAdapter {
    JPopupMenu popup;

    public PopupHandler (JPopupMenu popup)
    {
        this.setPopup(popup);
    }

    public void setPopup (JPopupMenu popup)
    {
        this.popup = popup;
    }

    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }

    private void showPopup (MouseEvent e)
    {
      if (e.isPopupTrigger() && (this.popup != null))
      {
        this.popup.show((Component) e.getSource(), e.getX(), e.getY());
      }
    }                       
  }

}
