package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceHubTest {
    @Test
    public void productComesFromTheSystemProperty() {
        assertNull(DeviceHub.getInstance().getProduct());
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
        assertEquals(DeviceHub.ProductModel.ST927, DeviceHub.getInstance().getProduct());
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST9999");
        assertNull(DeviceHub.getInstance().getProduct());
    }

    @Test
    public void productWithoutDriverIsRefusedByName() {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST908V20");
        try {
            new DeviceHub().getDeviceBase();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("no driver for product ST908V20", e.getMessage());
        }
    }
}
