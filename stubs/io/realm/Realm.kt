/*
 * Stand-in for Realm's Java SDK (io.realm), which is served only with Android-native libraries
 * that can't load on this JVM. A small in-memory store with the members the app calls: rows are
 * kept per Realm file path for the life of the process.
 */
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import io.realm.exceptions.RealmException
import java.io.File
import java.util.AbstractList

open class RealmObject

class RealmConfiguration private constructor(val name: String) {
    class Builder {
        private var name = "default.realm"

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun build(): RealmConfiguration {
            return RealmConfiguration(name)
        }
    }
}

class Realm private constructor(configuration: RealmConfiguration) {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    val path: String = File(filesDir, configuration.name).path

    internal val rows: MutableList<RealmObject>
        get() = synchronized(store) { store.getOrPut(path) { ArrayList() } }

    private var pending: MutableList<RealmObject>? = null

    fun beginTransaction() {
        check(pending == null) { "The Realm is already in a write transaction" }
        pending = ArrayList(rows)
    }

    fun commitTransaction() {
        val written = pending ?: throw IllegalStateException("No write transaction to commit")
        synchronized(store) { store[path] = written }
        pending = null
    }

    fun cancelTransaction() {
        pending = null
    }

    /** Rows stay in the process's store; an in-memory instance holds nothing else to release. */
    fun close() {
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
            commitTransaction()
        } catch (e: Throwable) {
            cancelTransaction()
            throw e
        }
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        return RealmQuery(this, clazz)
    }

    /**
     * A new row of clazz whose @PrimaryKey field holds primaryKeyValue. As Realm does, it adds
     * nothing and throws RealmException when a row of clazz already holds that key.
     */
    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        val written = writable()
        val key = clazz.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }
        key.isAccessible = true
        if (written.any { clazz.isInstance(it) && key.get(it) == primaryKeyValue }) {
            throw RealmException("Primary key value already exists: $primaryKeyValue")
        }
        val item = clazz.getDeclaredConstructor().newInstance()
        key.set(item, primaryKeyValue)
        written.add(item)
        return item
    }

    internal fun writable(): MutableList<RealmObject> {
        return pending ?: throw IllegalStateException("Changing a Realm is only allowed inside a transaction")
    }

    internal fun visibleRows(): List<RealmObject> {
        return pending ?: rows
    }

    companion object {
        private val store = HashMap<String, MutableList<RealmObject>>()
        private var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            return Realm(defaultConfiguration ?: throw IllegalStateException("Call Realm.init(Context) first"))
        }
    }
}

class RealmQuery<E : RealmObject> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = ArrayList<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        conditions.add { field.get(it) == value }
        return this
    }

    fun count(): Long {
        return matches().size.toLong()
    }

    /** The highest value of the numeric field among the matching rows; null when none match. */
    fun max(fieldName: String): Number? {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        return matches().map { field.get(it) as Number }.maxByOrNull { it.toDouble() }
    }

    fun findAll(): RealmResults<E> {
        return RealmResults(realm, matches())
    }

    private fun matches(): List<E> {
        return realm.visibleRows().filter { clazz.isInstance(it) }.map { clazz.cast(it) }
            .filter { row -> conditions.all { it(row) } }
    }
}

/**
 * The rows a query found, as they were when it ran.
 */
class RealmResults<E : RealmObject> internal constructor(private val realm: Realm, private val items: List<E>) : AbstractList<E>() {

    override val size: Int
        get() = items.size

    override fun get(index: Int): E {
        return items[index]
    }

    fun deleteAllFromRealm(): Boolean {
        val written = realm.writable()
        return written.removeAll { row -> items.any { it === row } }
    }
}
