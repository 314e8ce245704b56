package com.ixdevex.uplive.model.mall;

/**
 * Posted when the diamond balance of the user has changed.
 */
public class DiamondChangedEvent {
}
