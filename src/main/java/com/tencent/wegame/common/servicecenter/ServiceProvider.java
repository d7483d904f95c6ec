package com.tencent.wegame.common.servicecenter;

/**
 * An object that serves actions through its ServiceAction and ServiceReturn methods.
 */
public interface ServiceProvider {
}
