// Stand-in for Realm Java (io.realm): the untyped Realm handed to a migration (no members used).
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
