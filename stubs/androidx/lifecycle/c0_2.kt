// Stand-in for the lifecycle library's ViewModelStore: view models kept by key.
package androidx.lifecycle

open class c0_2 {
    private val models = HashMap<String, Any>()

    fun get(key: String): Any? = models[key]

    fun put(key: String, model: Any) {
        models[key] = model
    }
}
