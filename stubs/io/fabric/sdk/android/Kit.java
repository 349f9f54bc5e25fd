// Stand-in for Fabric SDK Kit (base type of the kits Fabric starts).
package io.fabric.sdk.android;

public abstract class Kit {
}
