package com.tencent.ysdk.libware.res;

/**
 * The resource lookup under the name FloatingViewResources uses: ResourceIdLoader.
 */
public class ResourceLoader extends ResourceIdLoader {
}
