package cern.accsoft.gui.frame.spi.beans;

import java.lang.reflect.Method;

/**
 * Calls a public method of an object by its name, with fixed arguments.
 */
public class SimpleBeanInvoker {

    /** The object whose method is called. */
    private final Object target;

    /** The method's name. */
    private final String methodName;

    /** The arguments; none when null. */
    private final Object[] args;

    /**
     * Creates the invoker.
     * 
     * @param target the object whose method is called
     * @param methodName the method's name
     * @param args the arguments, or null for none
     */
    public SimpleBeanInvoker(Object target, String methodName, Object[] args) {
        this.target = target;
        this.methodName = methodName;
        this.args = args != null ? args.clone() : new Object[0];
    }

    /**
     * Calls the public method of that name that takes as many arguments.
     * 
     * @return what the method returned
     * @throws Exception when there is no such method, or it threw
     */
    public Object execute() throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
