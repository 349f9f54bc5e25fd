/*
 * Runnable that, when run, reports the stored IOException to the owning ResponseTask's callback
 * through onFailure, passing the owner's call.
 */
package unnamed;

import java.io.IOException;

class IoErrorNotifier implements Runnable {
   final ResponseTask owner;
   final IOException error;

   IoErrorNotifier(ResponseTask owner, IOException error) {
      this.owner = owner;
      this.error = error;
   }

   @Override
   public void run() {
      this.owner.callback.onFailure(this.owner.call, this.error);
   }
}
