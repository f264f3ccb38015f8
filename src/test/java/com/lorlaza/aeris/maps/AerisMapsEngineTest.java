/*
 * Checks under Robolectric that the AerisMapsEngine singleton takes its settings from the
 * application's resources, both through fixed resource ids and through resources looked up by
 * name.
 */
package com.lorlaza.aeris.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AerisMapsEngineTest {

    @Test
    public void configurationComesFromTheAppResources() {
        AerisMapsEngine engine = AerisMapsEngine.getInstance(RuntimeEnvironment.getApplication());

        // fixed ids: integers and float dimens
        assertEquals(10, engine.getAnimationTilesToLoad());
        // A delta of 0f demands exact float equality, so the resource value must parse to exactly
        // these floats.
        assertEquals(0.8f, engine.getDefaultTileOpacity(), 0f);
        assertEquals(2.0f, engine.getTornadoWarningInfo().strokeWidth, 0f);
        assertTrue(engine.isForecastConeShown());
        // by name: storm cell and warning colours
        assertEquals(Color.parseColor("#FFC62828"), engine.getTornadicInfo().lineColor);
        assertEquals(Color.parseColor("#5500897B"), engine.getFloodWarningInfo().fillColor);
        assertTrue(engine.getDefaultPointParameters() != null);
    }
}
