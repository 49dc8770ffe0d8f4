/*
 * Writes a string and an int through SpStorage, then empties the static in-memory caches of both
 * SpStorage and MMKV by reflection. It then checks that a fresh instance reads the same values,
 * which can only come from what was persisted.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpStorageTest {
    @Test
    public void valuesSurviveARestartOfTheProgram() throws Exception {
        SpStorage before = SpStorage.getInstance("restart_test");
        before.encodeString("name", "value");
        before.encodeInt("count", 3);

        // A restart: every store loaded in memory is gone, only the files stay.
        forget(SpStorage.class, "spStorageMap");
        // Both static maps are cleared, so neither layer can hand back an object it cached before.
        forget(MMKV.class, "instances");

        SpStorage after = SpStorage.getInstance("restart_test");
        assertNotSame(before, after);
        assertEquals("value", after.decodeString("name", ""));
        assertEquals(3, after.decodeInt("count", 0));
    }

    /**
     * The named field must be a static Map: get(null) reads it without an instance, and clear()
     * empties it in place.
     */
    private static void forget(Class<?> type, String mapField) throws Exception {
        Field field = type.getDeclaredField(mapField);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }
}
