// Stand-in for Realm Java (io.realm): marker interface of model classes.
package io.realm;

public interface RealmModel {
}
