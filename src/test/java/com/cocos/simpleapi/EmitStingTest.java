/*
 * EmitSting.ToString wraps a value in a cc.director.emit call. A String goes in as is, while a map
 * or an array goes in as JSON. The text is then escaped for a single-quoted script string: quote,
 * backslash, newline and carriage return each get a backslash form.
 */
package com.cocos.simpleapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EmitStingTest {
    @Test
    public void stringGoesAsIsAnythingElseAsJsonBothEscaped() {
        assertEquals("cc.director.emit('a','it\\'s c:\\\\x\\ny\\r');", EmitSting.ToString("a", "it's c:\\x\ny\r"));
        assertEquals("cc.director.emit('b','{\"k\":\"say \\\\\"hi\\\\\"\"}');",
                EmitSting.ToString("b", Collections.singletonMap("k", "say \"hi\"")));
        assertEquals("cc.director.emit('c','[1,2]');", EmitSting.ToString("c", new int[] {1, 2}));
    }
}
