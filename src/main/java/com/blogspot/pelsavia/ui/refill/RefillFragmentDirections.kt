/*
 * Builds the navigation actions that the refill screen uses to open other destinations. Each
 * companion factory returns a NavDirections whose actionId names a global action and whose
 * arguments Bundle is filled from the values the action holds. actionToRefill passes straight
 * through to RefillDirections. The fuels action compares and hashes its array by contents rather
 * than by reference.
 */
package com.blogspot.pelsavia.ui.refill

import android.os.Bundle
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Refill
import app.nav.RefillDirections

/**
 * The private constructor blocks instances, so callers only use the companion factories.
 */
abstract class RefillFragmentDirections private constructor() {
  private data class ActionGlobalTireFactorDialog(
    private val tireFactor: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_TireFactorDialog

    /**
     * A new Bundle is built on each read, so a caller that edits the returned Bundle leaves the
     * action unchanged.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tireFactor", this.tireFactor)
        return result
      }
  }

  public companion object {
    public fun actionToRefill(refill: Refill): NavDirections = RefillDirections.actionToRefill(refill)

    public fun actionGlobalFuelsDialog(
      fuelId: Int,
      fuels: Array<Fuel>,
    ): NavDirections = ActionGlobalFuelsDialog(fuelId, fuels)

    public fun actionGlobalTireFactorDialog(tireFactor: String): NavDirections =
        ActionGlobalTireFactorDialog(tireFactor)
  }

  private data class ActionGlobalFuelsDialog(
    private val fuelId: Int,
    private val fuels: Array<Fuel>,
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_FuelsDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("fuelId", this.fuelId)
        result.putParcelableArray("fuels", this.fuels)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionGlobalFuelsDialog) return false
      if (fuelId != other.fuelId) return false
      // The arrays are compared by contents, as hashCode hashes them
      if (!fuels.contentEquals(other.fuels)) return false
      return true
    }

    /**
     * The hash mixes both fields in the same way equals compares them, for example fuelId 2 gives
     * 31 * 2 + fuels.contentHashCode(), that is 62 plus the array hash.
     */
    override fun hashCode(): Int {
      var result = fuelId
      result = 31 * result + fuels.contentHashCode()
      return result
    }

    override fun toString(): String =
        "ActionGlobalFuelsDialog(fuelId=${fuelId}, fuels=${fuels.contentToString()})"
  }
}
