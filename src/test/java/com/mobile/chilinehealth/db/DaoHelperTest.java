/*
 * Robolectric tests of DaoHelper's save, count, query, update and delete calls on Device rows, and
 * of DaoHelper working again after destroy. Each test first calls
 * FinalDbCreator.changeDatabase(null) so that a FinalDb cached by an earlier test is not reused.
 * DaoHelper.getInstance is called again wherever a test needs it, and every call works on the same
 * database.
 */
package com.mobile.chilinehealth.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.tsz.afinal.Limit;
import net.tsz.afinal.OrderBy;
import net.tsz.afinal.Where;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mobile.chilinehealth.db.model.Device;

@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {
    /**
     * Builds a Device with only the fields these tests filter and sort on: type, serial number and
     * last sync time.
     */
    private static Device device(int type, String sn, long lastSyncTime) {
        Device device = new Device(type);
        device.setSn(sn);
        device.setLastSyncTime(lastSyncTime);
        return device;
    }

    @Test
    public void devicesAreSavedQueriedUpdatedAndDeleted() {
        // a FinalDb cached by an earlier test would point at that test's files
        FinalDbCreator.changeDatabase(null);
        DaoHelper dao = DaoHelper.getInstance();
        Device ring = device(Device.TYPE_QT02, "ring", 100L);
        dao.saveOrUpdate(ring);
        // saveOrUpdate on a new Device inserts it and writes the generated id back into the
        // object, which later lets the same object be updated in place.
        assertTrue(ring.getId() > 0);
        dao.save(device(Device.TYPE_BS01, "scale-a", 300L));
        dao.save(device(Device.TYPE_BS01, "scale-b", 200L));

        Where scales = new Where(Device.TYPE, Where.Match.EQ, Integer.valueOf(Device.TYPE_BS01));
        assertEquals(2, dao.count(Device.class, scales));
        // With the ascending flag false and a limit of 1, the scales sort by last sync time 200
        // then 300, so scale-b comes first.
        List<Device> oldest = dao.queryByWhere(Device.class, scales, new OrderBy("lastsynctime", false), new Limit(1));
        assertEquals(1, oldest.size());
        assertEquals("scale-b", oldest.get(0).getSn());
        // The flag true sorts the other way, so the single row returned is scale-a, which has 300.
        Device latest = dao.queryOne(Device.class, new OrderBy("lastsynctime", true));
        assertEquals("scale-a", latest.getSn());

        latest.setSn("scale-c");
        dao.update(latest);
        ring.setBattery(80);
        // ring already has its id, so this call updates the row instead of adding a fourth; the
        // count below stays at 3.
        dao.saveOrUpdate(ring);
        assertEquals(3, dao.countAll(Device.class));
        List<Device> rows = dao.queryByWhere(Device.class, new Where("_id", Where.Match.EQ, Integer.valueOf(latest.getId())));
        assertEquals("scale-c", rows.get(0).getSn());
        // The serial number is stored in the "did" column, which is why a match on "did" equal to
        // "ring" finds the ring.
        Device storedRing = dao.<Device>queryByWhere(Device.class, new Where("did", Where.Match.EQ, "ring")).get(0);
        assertEquals(80, storedRing.getBattery());
        assertEquals(Device.TYPE_QT02, storedRing.getType());

        dao.delete(ring);
        assertEquals(0, dao.count(Device.class, new Where("did", Where.Match.EQ, "ring")));
        dao.deleteAll(Device.class);
        assertEquals(0, dao.countAll(Device.class));
    }

    @Test
    public void theHelperOpensTheDatabaseAgainAfterItIsDestroyed() {
        FinalDbCreator.changeDatabase(null);
        // After destroy, getInstance must hand back a helper that can still save and count rows.
        DaoHelper.getInstance().destroy();
        DaoHelper dao = DaoHelper.getInstance();
        dao.save(device(Device.TYPE_BS01, "scale-a", 300L));
        assertEquals(1, dao.countAll(Device.class));
    }
}
