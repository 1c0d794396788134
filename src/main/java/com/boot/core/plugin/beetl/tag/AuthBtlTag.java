/*
 * A Beetl tag whose render is empty, so the tag writes no output, including its body.
 */
package com.boot.core.plugin.beetl.tag;

import org.beetl.core.tag.Tag;

public class AuthBtlTag extends Tag {
    @Override
    public void render() {
    }
}
