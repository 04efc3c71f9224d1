/*
 * Collects the decorators contributed as decorator elements to the same devicesView extension
 * point that also carries column providers. Each class named in a class attribute is loaded
 * through its contributing bundle and created with its no-argument constructor. Any element whose
 * class cannot be loaded or created is skipped. Unlike the column provider reader, it keeps no
 * state and does not sort, so decorators come back in registry order.
 */
package com.obmenix.isxc.device.ui.internal.readers;

import com.obmenix.isxc.device.ui.decorators.IDevicesViewDecorator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ContributedDecoratorReader {
    
    /**
     * Same extension point id as the column provider reader; the element name below tells the two
     * kinds apart.
     */
    public static final String EXTENSION_POINT_ID = "devicesView";
    public static final String DECORATOR_ELEMENT = "decorator";
    public static final String CLASSNAME_ATTRIBUTE = "class";
    
    protected ContributedDecoratorReader() {
        
    }
    
    public static List<IDevicesViewDecorator> getContributedDecorators() {
        
        // A new list on each call; it is empty when nothing is contributed.
        List<IDevicesViewDecorator> list = new ArrayList<IDevicesViewDecorator>();
        
        // Get the extension point.
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.obmenix.isxc.device.ui", EXTENSION_POINT_ID);
        IExtension[] extensions = point.getExtensions();
        
        IDevicesViewDecorator decorator = null;
        
        // Loop through all the extensions to the extension point.
        for(IExtension extension : extensions) {
            
            // Get the configuration element.
            IConfigurationElement[] configElements = extension.getConfigurationElements();
            for(IConfigurationElement configElement : configElements) {
                
                // Are we dealing with the <decorator> child element?
                if(configElement.getName().equals(DECORATOR_ELEMENT)) {
                    
                    // Grab the class name.
                    String decoratorClassName = configElement.getAttribute(CLASSNAME_ATTRIBUTE);
                    // An element without a class attribute contributes nothing.
                    if(decoratorClassName != null) {
                        
                        // Get the bundle reference.
                        Bundle bundle = Platform.getBundle(configElement.getContributor().getName());
                        
                        // Load the class.
                        try {
                            // Loading goes through the contributing bundle so that classes outside
                            // this bundle's class path can be found.
                            @SuppressWarnings("unchecked")
                            Class thisClass = bundle.loadClass(decoratorClassName);
                            if(thisClass != null) {
                                try {
                                    decorator = (IDevicesViewDecorator)(thisClass.getDeclaredConstructor().newInstance());
                                    list.add(decorator);
                                } catch (InstantiationException e) {
                                    // Decorators that cannot be instantiated are skipped.
                                } catch (IllegalAccessException e) {
                                    // Decorators that cannot be instantiated are skipped.
                                } catch (InvocationTargetException e) {
                                    // Decorators that cannot be instantiated are skipped.
                                } catch (NoSuchMethodException e) {
                                    // Decorators that cannot be instantiated are skipped.
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            // A class that cannot be found is skipped like one that cannot be
                            // created.
                            decoratorClassName = null;
                        }
                    }
                    
                }
            }
            
        }
        
        // The order of this list matters to the label provider, where the first decorator
        // returning a value wins.
        return list;
        
    }

}
