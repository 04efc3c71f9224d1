package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

/** @deprecated Use {@link ISeverityHelperService} */
@Deprecated
public class SeverityHelper
{

    protected SeverityHelper() {
        throw new UnsupportedOperationException();
    }

    /** @deprecated Use {@link ISeverityHelperService#isFailure(Severity)} */
    @Deprecated
    public static boolean isFailure(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isFailure(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isCritical(Severity)} */
    @Deprecated
    public static boolean isCritical(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isCritical(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isError(Severity)} */
    @Deprecated
    public static boolean isError(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isError(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isWarning(Severity)} */
    @Deprecated
    public static boolean isWarning(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isWarning(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isNormal(Severity)} */
    @Deprecated
    public static boolean isNormal(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isNormal(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isInformational(Severity)} */
    @Deprecated
    public static boolean isInformational(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isInformational(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isInitializing(Severity)} */
    @Deprecated
    public static boolean isInitializing(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isInitializing(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#getMaximumSeverity(Collection)} */
    @Deprecated
    public static Severity getMaximumSeverity(Collection<Device> allDevices)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.getMaximumSeverity(allDevices);
    }

    /** @deprecated Use {@link ISeverityHelperService#getImageDescriptor(Severity)} */
    @Deprecated
    public static ImageDescriptor getImageDescriptor(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.getImageDescriptor(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#getImageDescriptorSansOk(Severity)} */
    @Deprecated
    public static ImageDescriptor getImageDescriptorSansOk(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.getImageDescriptorSansOk(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#getText(Severity)} */
    @Deprecated
    public static String getText(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.getText(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#isBadSeverity(Severity)} */
    @Deprecated
    public static boolean isBadSeverity(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.isBadSeverity(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#getSeverityInt(Severity)} */
    @Deprecated
    public static int getSeverityInt(Severity severity)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.getSeverityInt(severity);
    }

    /** @deprecated Use {@link ISeverityHelperService#compare(Severity, Severity)} */
    @Deprecated
    public static int compare(Severity s1, Severity s2)
    {
        // get the service
        ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

        // execute real logic via service
        return service.compare(s1, s2);
    }
}
