/*
 * Holds no members; the private constructor keeps it from being instantiated.
 */
package com.mivenix.sofa;

/**
 * Names the arguments of the browse fragment: its keys start with this class's canonical name.
 */
public final class BrowseArgs {
    private BrowseArgs() {}
}
