/*
 * A host that can be switched into or out of a waiting state.
 */
package soft.eac.hollywoodvibes.common

interface IWaitHost
{
    fun wait(state: Boolean)
}
