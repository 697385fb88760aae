/*
 * Notified on each animation update with progress and owner coordinates, and once more when the
 * animation ends.
 */
package com.taobao.message.zhouyi.databinding.anim.listener;

/**
 * OnAnimatorManagerListener
 *
 */
public interface OnAnimatorManagerListener {
    void onAnimationEnd();
    void onAnimationUpdate(float animProgress, float ownerX, float ownerY);
}
