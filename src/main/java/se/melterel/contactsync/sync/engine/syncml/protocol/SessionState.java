package se.melterel.contactsync.sync.engine.syncml.protocol;

/** Possible session states. */
public enum SessionState {

   CLIENT_INIT, 

   SERVER_INIT, 

   CLIENT_MODIFICATIONS,
   
   SERVER_MODIFICATIONS,
   
   CLIENT_DATA_UPDATE,
   
   FINISHED,
   
   FAILED,
   
   ABORTING_CLIENT_MODIFICATIONS,
   
   ABORTING_SERVER_MODIFICATIONS,
   
   ABORTED;
   /**
    * Check if the given state is receiving one.
    * @param state the state
    * @return true if the state is related
    * to the states that we are receiving from
    */
   public static boolean isReceiving(SessionState state) {
      
       // Only server modifications and their abort variant count as receiving; client states
       // return false, as does a null state.
       return SessionState.SERVER_MODIFICATIONS.equals(state) || SessionState.ABORTING_SERVER_MODIFICATIONS.equals(state);
   }
   
   /**
	  * Check if the given state is an exit state, 
	  * one who finishes the session.
	  * @param state the current state
	  * @return true is we are exiting
	  */
	   public static boolean isExitState(SessionState state) {
		  
		   // ABORTING_CLIENT_MODIFICATIONS counts as an exit state, but
		   // ABORTING_SERVER_MODIFICATIONS does not. A null state returns false.
		   return SessionState.ABORTED.equals(state) 
			   || SessionState.ABORTING_CLIENT_MODIFICATIONS.equals(state)
			   || SessionState.FINISHED.equals(state)
			   || SessionState.FAILED.equals(state);
   }
}
