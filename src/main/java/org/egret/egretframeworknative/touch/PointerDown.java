package org.egret.egretframeworknative.touch;

// A further pointer: the renderer is told the same as for the first.
public class PointerDown extends TouchDown {
}
