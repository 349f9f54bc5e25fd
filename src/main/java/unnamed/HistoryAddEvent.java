package unnamed;

import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

/**
 * EventBus event: a new history record was stored.
 */
public class HistoryAddEvent {
    public final HistoryVo historyVo;

    public HistoryAddEvent(HistoryVo historyVo) {
        this.historyVo = historyVo;
    }
}
