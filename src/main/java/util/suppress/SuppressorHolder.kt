/*
 * Exposes one shared DefaultSuppressor to Java as the static field SuppressorHolder.INSTANCE.
 */
@file:JvmName("SuppressorHolder")

package util.suppress

import platform.DefaultSuppressor

@JvmField
val INSTANCE: ThrowableSuppressor = DefaultSuppressor()
