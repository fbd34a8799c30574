/*
 * Keeps released objects in a fixed-capacity array used as a stack: release pushes onto the top,
 * and acquire pops the most recently released object or returns null when empty. Objects released
 * while the pool is full are dropped.
 */
package pool

/**
 * Pool of objects that can be re-used.
 */
class ObjectPool<T : Any> {

  /**
   * Number of pooled objects. Slots 0 until size hold them, and the remaining slots are null.
   */
  private var size: Int
  private val pool: Array<Any?>

  constructor(maxSize: Int) {
    if (maxSize <= 0) {
      throw IllegalArgumentException("The max pool size must be > 0")
    }
    this.size = 0
    this.pool = arrayOfNulls(maxSize)
  }

  constructor() {
    this.size = 0
    this.pool = arrayOfNulls(256)
  }

  fun acquire(): T? {
    return if (size > 0) {
      val instance = pool[size - 1] as T
      // Clearing the slot stops the pool from keeping a reference to an object it has handed out.
      pool[size - 1] = null
      --size
      instance
    } else {
      null
    }
  }

  fun release(instance: T) {
    if (size < pool.size) {
      pool[size] = instance
      ++size
    }
  }

  fun releaseChecked(instance: T): Boolean {
    // An identity scan of the filled slots makes releasing the same object twice throw.
    for (i in 0 until size) {
      if (pool[i] === instance) {
        throw IllegalStateException("Already in the pool!")
      }
    }
    if (size < pool.size) {
      pool[size] = instance
      ++size
      return true
    }
    return false
  }
}
