/*
 * Contract for watching the status as an Observable of UserStatus wrappers. Wrapping lets a
 * missing status travel as a UserStatus with null data, since RxJava 3 streams cannot emit null.
 */
package repository;

import app.mqtt.UserStatusEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.Objects;

/**
 * The chat broker access of the signed-in user, as messenger/user/status last handed it out.
 */
public interface UserStatusRepository {

    /**
     * Emits the current status first, then each new one; its data is null while there is none.
     */
    Observable<UserStatus> observe();

    /**
     * One status; equal when the data is equal.
     */
    final class UserStatus {
        private final UserStatusEvent data;

        public UserStatus(UserStatusEvent data) {
            this.data = data;
        }

        public UserStatusEvent getData() {
            return data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UserStatus)) return false;
            // Objects.equals treats two null data values as equal, so two empty statuses compare
            // equal.
            return Objects.equals(data, ((UserStatus) o).data);
        }

        @Override
        public int hashCode() {
            // Matches equals; null data hashes to 0.
            return Objects.hashCode(data);
        }

        @Override
        public String toString() {
            return "UserStatus{" + data + "}";
        }
    }
}
