/*
 * Stand-in for Realm's exception type (io.realm.exceptions); see io/realm/Realm.kt.
 */
package io.realm.exceptions

class RealmException(message: String) : RuntimeException(message)
