package com.sellerel.interfaces;

/**
 * @Descriptio animation change interface
 */
public interface AnimationChange {

    /**
     * Called when a view should play its change animation; the signature carries no target, so the
     * implementer chooses which view.
     */
    void onChangeAnimation();
}
