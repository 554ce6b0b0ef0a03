/*
 * An empty HashSet subclass that adds nothing, so it behaves exactly like a HashSet<String>.
 */
package com.xiaomi.mipicks.common.constant;

import java.util.HashSet;

class Constants$PackageName$1 extends HashSet<String> {}
