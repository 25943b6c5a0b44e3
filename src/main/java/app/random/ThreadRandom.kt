/*
 * Gives RandomSource the calling thread's own ThreadLocalRandom each time random is read.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import app.rng.RandomSource

@Suppress("NewApi")
class ThreadRandom : RandomSource() {
  override val random: Random
    get() = ThreadLocalRandom.current()
}
