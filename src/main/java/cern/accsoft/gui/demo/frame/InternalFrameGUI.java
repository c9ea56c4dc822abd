/*
 * Builds a WorkspaceContainer holding three workspaces of internal frames, which main installs as
 * the root component of the main frame. The first workspace pairs two parent frames with child
 * frames and also holds a standalone frame. Each frame in it shows an InternalFrameComponent, and
 * these are kept in comps. The second workspace holds a button and a combo box and can be closed.
 * The third holds one label frame, which is maximised. Once the frame is visible, main calls
 * sayHello on each stored component, which reports its name through a logger, a status line and
 * the console logger.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.commons.core.LogSource;
import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.commons.core.StatusLineLogAdapter;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.Workspace;
import cern.accsoft.gui.frame.WorkspaceContainer;
import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InternalFrameGUI extends JPanel {
  
  /**
   * Filled only by createFirstWorkspace, with five entries; main walks it after construction.
   */
  InternalFrameComponent[] comps;
  WorkspaceContainer workspaceContainer;
  
  /** Creates a new instance of InternalFrameGUI */
  public InternalFrameGUI() {
    initComponent();
  }

  private void initComponent() {
    workspaceContainer = new WorkspaceContainer();
    workspaceContainer.setPreferredSize(new Dimension(930, 800));
    workspaceContainer.add(createFirstWorkspace());
    workspaceContainer.add(createSecondWorkspace());
    workspaceContainer.add(createThirdWorkspace());
    // Index 2 is the third workspace added above and its frame 0 is the label frame, so this must
    // come after the three add calls.
    workspaceContainer.getWorkspaceAt(2).getInternalFrame(0).setMaximum(true);
  }
  
  private Workspace createFirstWorkspace() {
    // Five slots, one for each frame created below, indices 0 to 4.
    this.comps = new InternalFrameComponent[5];
    comps[0] = new InternalFrameComponent("ParentFrame1");
    Workspace w = new Workspace("First Workspace");
    FrameManager manager = FrameManager.getInstance();

    InternalFrame f0 = manager.createInternalFrame("ParentFrame1", comps[0]);
    f0.setConsoleVisible(true);
    f0.setConsoleInside(true);
    f0.setSize(300, 300);
    f0.setVisible(true);
    w.add(f0);

    // Add child frame of the first parent frame
    comps[1] = new InternalFrameComponent("ChildFrame1");
    // Passes f0 as the parent argument, unlike the two-argument form used for parent frames.
    InternalFrame f1 = manager.createInternalFrame("ChildFrame1", f0, comps[1]);
    f1.setConsoleVisible(true);
    f1.setConsoleInside(true);
    // Placed at y=300, directly below ParentFrame1, which was sized 300 high.
    f1.setBounds(0, 300, 300, 300);
    f1.setVisible(true);
    w.add(f1);
    
    // Add second parent frame to first workspace
    comps[2] = new InternalFrameComponent("ParentFrame2");
    InternalFrame f2 = manager.createInternalFrame("ParentFrame2", comps[2]);
    // Only ParentFrame2 sets propagate-children in this workspace.
    f2.setPropagateChildren(true);
    f2.setConsoleVisible(true);
    f2.setConsoleInside(true);
    f2.setBounds(300, 0, 300, 300);
    f2.setVisible(true);
    
    w.add(f2);
    
    comps[3] = new InternalFrameComponent("ChildFrame2");
    InternalFrame f3 = manager.createInternalFrame("ChildFrame2", f2, comps[3]);
    f3.setStatusBarVisible(false);
    f3.setBounds(300, 300, 300, 300);
    f3.setVisible(true);
    w.add(f3);
    
    comps[4] = new InternalFrameComponent("ParentFrame3");
  InternalFrame f4 = manager.createInternalFrame("ParentFrame3", comps[4]);
  f4.setStatusBarVisible(false);
  // No size is set; x=600 puts it right of the two 300-pixel-wide columns at x=0 and x=300.
  f4.setLocation(600, 0);
  f4.setVisible(true);
  w.add(f4);
    return w;
  }

  private Workspace createSecondWorkspace() {
    Workspace w = new Workspace("Second Workspace");
    FrameManager manager = FrameManager.getInstance();
    // Frame names repeat those of the first workspace, and ChildFrame1 here is created without a
    // parent.
    InternalFrame f0 = manager.createInternalFrame("ParentFrame1", new JButton("Button1"));
    f0.setConsoleVisible(true);
    f0.setSize(300, 300);
    f0.setVisible(true);
    w.add(f0);
    InternalFrame f1 = manager.createInternalFrame("ChildFrame1", new JComboBox(new Object[]{"Hello", "Goodbye"}));
    f1.setConsoleVisible(true);
    f1.setVisible(true);
    f1.setBounds(310, 0, 300, 300);
    w.add(f1);
    // Only this workspace is made closable.
    w.setClosable(true);
    return w;
  }

  private Workspace createThirdWorkspace() {
    Workspace w = new Workspace("Third Workspace");
    FrameManager manager = FrameManager.getInstance();
    InternalFrame f0 = manager.createInternalFrame("Frame1", new JLabel("Hello World"));
    f0.setBounds(0, 0, 500, 500);
    f0.setConsoleVisible(true);
    f0.setVisible(true);
    w.add(f0);
    return w;
  }
    
  /**
   * Panel showing its name, using the same LogSource pattern as GUIApplication: the status line
   * wraps the logger assigned at field initialisation.
   */
  private static class InternalFrameComponent extends JPanel implements LogSource {
    private Log logger = LogFactory.getLog(InternalFrameComponent.class);
    private StatusLine statusLine = new StatusLineLogAdapter(logger);
    private String name;
    
    public InternalFrameComponent(String name) {
      this.name = name;
      this.setPreferredSize(new Dimension(300, 300)); 
      this.add(new JLabel(name));
    }

    public void setLogger(Log newLogger) {
      this.logger = newLogger;
    }  
    
    public void setStatusLine(StatusLine newStatusLine) {
      this.statusLine = newStatusLine;
    }

    /**
     * Sends one message to each of three outputs: the logger, the status line and the console
     * logger that MessageManager returns for this component.
     */
    public void sayHello() {
      this.logger.info("LogSource.logger: My name is '" + this.name + "'");
      this.statusLine.info("LogSource.statusLine: My name is '" + this.name + "'");
      MessageManager.getConsoleLogger(this).info("MessageManager.console: My name is '" + this.name + "'");
    }
  }
  
  public static void main(String args[]) {
    InternalFrameGUI gui = new InternalFrameGUI();

    ExternalFrame f = FrameManager.getInstance().getMainFrame();
    f.setRootComponent(gui.workspaceContainer);
    
    JMenu mFile = ActionUtils.createJMenu("File", "F", 
            new Object[]{"print", null, "import", "export", null, "exit"});
    f.getJMenuBar().add(mFile);
    
    f.setConsoleVisible(true);
    f.setConsoleHeight(150);
    f.setConsoleInside(true);
    f.setVisible(true);
    // Printed after setVisible, so it shows the frame's size at that point.
    System.out.println("desktop: " + f.getSize());
    
    // Works only because the constructor has already run createFirstWorkspace, which fills all
    // five entries.
    for (int i=0; i<gui.comps.length; i++) {
      gui.comps[i].sayHello();
    }
}
}
