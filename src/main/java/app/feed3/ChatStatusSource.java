package app.feed3;

import Oa.y_2;

public interface ChatStatusSource {

    void setStatus(String status);

    y_2 getStatus();
}
