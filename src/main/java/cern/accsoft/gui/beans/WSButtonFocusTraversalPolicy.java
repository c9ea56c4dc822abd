package cern.accsoft.gui.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * The <code>FocusTraversalPolicy</code> class for 
 * a <code>WheelSwitch</code> bean. Define the components order of the
 * <code>WheelSwitch</code> components.
 */
final class WSButtonFocusTraversalPolicy 
  extends FocusTraversalPolicy {
  
  /**
   * setComponents must be given at least one component before any lookup, since the first, last
   * and default lookups index this array.
   */
  Component[] components = new Component[0];
  List<Component> componentList = Arrays.asList(components);

  public void setComponents(Component[] order) {
    components = order;
    // The list is a view over the same array and is used only for indexOf.
    componentList = Arrays.asList(order);
  }

  public Component getFirstComponent(Container focusCycleRoot) {
    return components[0];
  }

  public Component getLastComponent(Container focusCycleRoot) {
    return components[components.length-1];
  }

  public Component getComponentAfter(Container focusCycleRoot,
                                     Component aComponent) {
    int index = componentList.indexOf(aComponent);
    // Wraps around, so the last component is followed by the first. An unknown component gives
    // index -1, so the first component is returned.
    return components[(index + 1) % components.length];
  }

  public Component getComponentBefore(Container focusCycleRoot,
                                      Component aComponent) {
    int index = componentList.indexOf(aComponent);
    // Wraps around, so the first component is preceded by the last. An unknown component gives
    // index -1, so the last component is returned, as getComponentAfter returns the first.
    return components[(index <= 0 ? components.length : index) - 1];
  }

  public Component getDefaultComponent(Container focusCycleRoot) {
    return components[0];
  }
  
}
