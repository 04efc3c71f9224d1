/*
 * Collects the column providers contributed to the devicesView extension point of the
 * com.obmenix.isxc.device.ui namespace and returns them sorted by sort order. Each columnProvider
 * element's class attribute is loaded through the bundle that contributed it. The class is then
 * created with its no-argument constructor, and elements whose class cannot be loaded or created
 * are skipped. The result is also kept in a static field, which each call replaces.
 */
package com.obmenix.isxc.device.ui.internal.readers;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ColumnProviderReader {
    
    /**
     * Simple id only; the full extension point is found by pairing it with the namespace passed in
     * the lookup below.
     */
    public static final String EXTENSION_POINT_ID = "devicesView";
    public static final String COLUMN_PROVIDER_ELEMENT = "columnProvider";
    public static final String CLASSNAME_ATTRIBUTE = "class";
    
    /**
     * Holds the list built by the latest call, null until the first; a later call assigns a new
     * list and leaves lists returned earlier untouched.
     */
    private static Collection<IDevicesViewColumnProvider> providers = null;
    
    /**
     * Only static members are used, so no instance is needed.
     */
    protected ColumnProviderReader() {
        
    }
    
    /**
     * Reads the registry again on every call rather than reusing the stored list; with no
     * contributions the result is an empty list.
     */
    public static Collection<IDevicesViewColumnProvider> getContributedColumnProviders() {
        
        // The cast to List in the sort below depends on this being an ArrayList.
        providers = new ArrayList<IDevicesViewColumnProvider>();
        
        // Get the extension point.
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.obmenix.isxc.device.ui", EXTENSION_POINT_ID);
        IExtension[] extensions = point.getExtensions();
        
        IDevicesViewColumnProvider provider = null;
        
        // Loop through all the extensions to the extension point.
        for(IExtension extension : extensions) {
            
            // Get the configuration element.
            IConfigurationElement[] configElements = extension.getConfigurationElements();
            // The same extension point also carries decorator elements, so only elements named
            // columnProvider are handled here.
            for(IConfigurationElement configElement : configElements) {
                
                // Are we dealing with the <columnProvider> child element?
                if(configElement.getName().equals(COLUMN_PROVIDER_ELEMENT)) {
                    
                    // Grab the class name.
                    String columnClassName = configElement.getAttribute(CLASSNAME_ATTRIBUTE);
                    // An element without a class attribute contributes nothing.
                    if(columnClassName != null) {
                        
                        // Get the bundle reference.
                        Bundle bundle = Platform.getBundle(configElement.getContributor().getName());
                        
                        // Load the class.
                        try {
                            @SuppressWarnings("unchecked")
                            Class thisClass = bundle.loadClass(columnClassName);
                            // The class is loaded by the contributing bundle, whose class path may
                            // hold classes this bundle cannot see.
                            if(thisClass != null) {
                                try {
                                    provider = (IDevicesViewColumnProvider)(thisClass.getDeclaredConstructor().newInstance());
                                    providers.add(provider);
                                } catch (InstantiationException e) {
                                    // Providers that cannot be instantiated are skipped.
                                } catch (IllegalAccessException e) {
                                    // Providers that cannot be instantiated are skipped.
                                } catch (InvocationTargetException e) {
                                    // Providers that cannot be instantiated are skipped.
                                } catch (NoSuchMethodException e) {
                                    // Providers that cannot be instantiated are skipped.
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            // An unloadable class is skipped in the same way as one whose
                            // constructor cannot be called.
                            columnClassName = null;
                        }
                    }
                    
                }
            }
            
        }
        
        // Sort based on the sort order.
        Collections.sort((List<IDevicesViewColumnProvider>)providers, new Comparator<IDevicesViewColumnProvider>() {
            // Ascending order, for example sort orders 20, 5, 10 give 5, 10, 20; Collections.sort
            // is stable, so providers with equal orders keep their registry order.
            public int compare(IDevicesViewColumnProvider o1, IDevicesViewColumnProvider o2) {
                
                // Integer.compareTo is used instead of subtracting the values, which could
                // overflow for very large or very negative orders.
                return Integer.valueOf(o1.getSortOrder()).compareTo(Integer.valueOf(o2.getSortOrder()));
                
            }
        });
        
        return providers;
        
    }

}
