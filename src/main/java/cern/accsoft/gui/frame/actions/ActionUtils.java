package cern.accsoft.gui.frame.actions;

import cern.accsoft.gui.frame.spi.beans.SimpleBeanInvoker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.EventHandler;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionFactory;
import org.jdesktop.swingx.action.ActionManager;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.action.TargetableAction;

public class ActionUtils {
	
	public static final String SHOW_ACTION_TEXT_IN_TOOLBAR = "showActionText";
	
	private static ActionContainerFactory actionContainerFactory;

	private ActionUtils() {}

	public static TargetableAction defineTargetableAction(String id, String name) {
		return defineTargetableAction(id, name, null, null);
	}
	
    public static TargetableAction defineTargetableAction(
            String id, String name, String mnemonic, Icon icon) { 
        return defineTargetableAction(id, name, mnemonic, icon, name);
    }
    
    public static TargetableAction defineTargetableAction(
            String id, String name, String mnemonic, Icon icon, String tooltip) {       
        return defineTargetableAction(id, name, mnemonic, icon, tooltip, false, null);
    }
    
    public static TargetableAction defineTargetableAction(
            String id, String name, String mnemonic, Icon icon, String tooltip,
            boolean toggle, String group) {
    	TargetableAction action = ActionFactory.createTargetableAction(
                id, name, mnemonic, toggle, group); 
        // A null tooltip falls back to the name, and the same text becomes both the short and the
        // long description.
        String desc = (tooltip != null ? tooltip : name);
        ActionFactory.decorateAction(action, desc, desc, icon, icon, null);
        // Registering under id lets createButton, createJMenu and registerKeyStroke find the
        // action later by that id.
        ActionManager.getInstance().addAction(action);
        return action;
    }
    
	
    public static BoundAction defineBoundAction(String id, String name) {
		return defineBoundAction(id, name, null, null);
	}
	
    public static BoundAction defineBoundAction(
            String id, String name, String mnemonic, Icon icon) { 
        return defineBoundAction(id, name, mnemonic, icon, name);
    }
    
    public static BoundAction defineBoundAction(
            String id, String name, String mnemonic, Icon icon, String tooltip) {       
        return defineBoundAction(id, name, mnemonic, icon, tooltip, false, null);
    }
    
    public static BoundAction defineBoundAction(
            String id, String name, String mnemonic, Icon icon, String tooltip,
            boolean toggle, String group) {
        BoundAction action = ActionFactory.createBoundAction(
                id, name, mnemonic, toggle, group); 
        String desc = (tooltip != null ? tooltip : name);
        ActionFactory.decorateAction(action, desc, desc, icon, icon, null);
        ActionManager.getInstance().addAction(action);
        return action;
    }
 
    public static AbstractButton createButton(Object id) {
    	ActionManager manager = ActionManager.getInstance();
    	ActionContainerFactory actionContainerFactory = getContainerFactory();
        return actionContainerFactory.createButton(manager.getAction(id));
    }
    
    public static JMenu createJMenu(String name, String mnemonic, Object[] actionIDs) {
    	ActionManager manager = ActionManager.getInstance();
    	ActionContainerFactory actionContainerFactory = getContainerFactory();
		JMenu menu = new JMenu(name);
		// The mnemonic must be non-null and at least one character long. Only its first character
		// is used.
		menu.setMnemonic(mnemonic.charAt(0));
		for (int i=0; i < actionIDs.length; i++) {
		    // A null entry in actionIDs produces a separator instead of a menu item.
		    if (actionIDs[i] != null) {
                menu.add(actionContainerFactory.createMenuItem(manager.getAction(actionIDs[i]), menu));
		    } else {
		        menu.addSeparator();
		    }
		}
		return menu;
    }
    
    public static Action createHandlerAction(Object handler, String methodName) {
        // Only actionPerformed is routed to methodName on handler. The other Action methods, such
        // as isEnabled, are AbstractAction's.
        final ActionListener listener = EventHandler.create(ActionListener.class, handler, methodName);
        return new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                listener.actionPerformed(evt);
            }
        };
    }
    
    /**
     * Given a swing component and an action, bond it to the method 
     * whose name is given, invoked on the component itself.
     * 
	 * @param comp
	 * @param actionId
	 * @param methodName
	 */
	public static void bindActionToComponent(JComponent comp, Object actionId, String methodName) {
		// The component is both the key owner and the object whose method is invoked.
		bindActionToComponent(comp, actionId, comp, methodName);
	}
	
	 /**
	  * Given a swing component and an action, bond it to the method 
	  * whose name is given
	  * 
	 * @param comp
	 * @param actionId
	 * @param target
	 * @param methodName
	 */
	public static void bindActionToComponent(JComponent comp, Object actionId, Object target, String methodName) {
		bindActionToComponent(comp, actionId, target, methodName, null);
	}
	
	 /**
	  * Given a swing component and an action, bond it to the method 
	  * whose name is given with the given arguments
	  * 
	 * @param comp
	 * @param actionId the ID of the action to be bound
	 * @param target the bean on which the method is to be invoked
	 * @param methodName the name of the method to be invoked on the bean
	 * @param args the arguments of the method
	 */
	public static void bindActionToComponent(JComponent comp, Object actionId, Object target, String methodName, Object[] args) {
		// Target, method name and arguments are fixed when binding. Later changes to the caller's
		// variables do not reach the invoker.
		final SimpleBeanInvoker invoker = new SimpleBeanInvoker(target, methodName, args);
		AbstractAction execAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
            	// A failing call is printed together with its cause and then swallowed, so it
            	// never propagates out of actionPerformed.
            	try {
					invoker.execute();
				} catch (Exception e) {
					e.printStackTrace();
					 if (e.getCause() != null) {
						 e.getCause().printStackTrace();
					 }
				}
            }
        };
        comp.getActionMap().put(actionId, execAction);
        registerKeyStroke(comp, actionId);
	}
	
	private static void registerKeyStroke(JComponent comp, Object actionId) {
        // The id must already be registered in the shared ActionManager as a TargetableAction,
        // because its value is read on the next line without a check.
        Action action = ActionManager.getInstance().getTargetableAction(actionId);  
        Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
        KeyStroke keyStroke = null;
		// The accelerator may be stored as a KeyStroke or as a text form such as "control C".
		// Values of any other type leave the component without a keystroke.
		if (accelerator instanceof KeyStroke) {
			keyStroke = (KeyStroke)accelerator;
		} else if (accelerator instanceof String) {
			keyStroke = KeyStroke.getKeyStroke((String)accelerator);
		}
		if (keyStroke != null) {
			// The keystroke is bound to the shared TargetableAction, not to the local action put
			// in the ActionMap. It fires while focus is anywhere inside comp.
			comp.registerKeyboardAction(
					action, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}
    
    private static ActionContainerFactory getContainerFactory() {
		// The factory is built on first use and then shared by every later button and menu.
		if (actionContainerFactory == null) {
			actionContainerFactory = new ActionContainerFactory(ActionManager.getInstance()); 
		}
		return actionContainerFactory;
    }
}
