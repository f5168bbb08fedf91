/*
 * Opens ArcIMS image and feature services as layer sources, re-prompting a UserCredentialsHandler
 * when the server demands or rejects credentials, and builds a BaseAimsConnection back from an
 * open service. Both create methods share one retry scheme. With no handler they make a single
 * attempt and let any exception escape. With a handler they make up to three attempts, replacing
 * the connection with the handler's user name and password after each accepted prompt. Each reads
 * EnvelopeElement.flowFlag once, and a set flag turns an accepted prompt into an immediate throw
 * instead of a retry.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.aims.ArcIms4Connection;
import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.IOException;

/**
 * @exclude
 */

public class ServerHelper
{
   /**
    * Creates, if possible, an ImageServer from the AimsConnection.
    * Recovers during authentication failures by asking the UserCredentialsHandler.
    *
    * @exception AuthenticationFailedException if credentials are incorrect
    * @exception IOException
    */
   public static LayerSource createImageServer(BaseAimsConnection aimsConnection,
         UserCredentialsHandler uch) throws IOException
   {
      // The flag is copied into a local, so a change made during the retries does not affect this
      // call.
      boolean flowFlag = EnvelopeElement.flowFlag;
      LayerSource isrc = null;
      // Without a handler there is no way to obtain new credentials, so authentication exceptions
      // from getLayerSource reach the caller unchanged.
      if(uch == null)
      {
         isrc = ImageServer.getLayerSource(aimsConnection.getURL().toString(),
                                           aimsConnection.getServiceName(),
                                           aimsConnection.getUsername(),
                                           aimsConnection.getPassword());
         return isrc;
      }
      else
      {
         // Each pass tries the current connection once. For example, if the server rejects
         // credentials three times and the handler keeps agreeing to ask again, passes 0, 1 and 2
         // each replace the connection, the loop ends, and the method returns null rather than
         // throwing.
         int max = 3;
         for(int i = 0; i < max; i++)
         {
            try
            {
               isrc = ImageServer.getLayerSource(aimsConnection.getURL().toString(),
                                                 aimsConnection.getServiceName(),
                                                 aimsConnection.getUsername(),
                                                 aimsConnection.getPassword());
               return isrc;
            }
            catch(AuthenticationRequiredException iare)
            {
               // If askCredentials returns false, or flowFlag is set, control falls through to the
               // throw below. That throw turns the request into an AuthenticationFailedException
               // built from the original exception's proxy, realm and credentials.
               if(uch.askCredentials(iare))
               {
                  // A new connection object is built rather than altering the old one. It keeps
                  // the URL and service name and takes the handler's latest user name and
                  // password.
                  aimsConnection = new BaseAimsConnection(
                     aimsConnection.getURL().toString(),
                     aimsConnection.getServiceName(),
                     uch.getUserName(), uch.getPassword());
                  if(!flowFlag)
                  {
                     continue;
                  }
               }
               throw new AuthenticationFailedException(iare.getServiceProxy(),
                                                       iare.getRealm(),
                                                       iare.getUsername(),
                                                       iare.getPassword());
            }
            catch(AuthenticationFailedException iaf)
            {
               // If the handler declines to ask again, the original failure is rethrown as is.
               if(uch.showErrorAndAskAgain(iaf))
               {
                  aimsConnection = new BaseAimsConnection(
                     aimsConnection.getURL().toString(),
                     aimsConnection.getServiceName(),
                     uch.getUserName(), uch.getPassword());
                  if(flowFlag)
                  {
                     throw iaf;
                  }
               }
               else
                  throw iaf;
            }
         }
      }
      // Reached only when all three attempts end in an accepted prompt without a successful open.
      return null;
   }

   /**
    * Creates, if possible, a FeatureServer from the AimsConnection.
    * Recovers during authentication failures by asking the UserCredentialsHandler.
    *
    * @exception AuthenticationFailedException if credentials are incorrect
    * @exception IOException
    */
   public static LayerSource createFeatureServer(BaseAimsConnection aimsConnection,
         UserCredentialsHandler uch) throws IOException
   {
      // Same retry scheme as createImageServer, applied to FeatureServer.getLayerSource.
      boolean flowFlag = EnvelopeElement.flowFlag;
      LayerSource isrc = null;
      if(uch == null)
      {
         isrc = FeatureServer.getLayerSource(aimsConnection.getURL().toString(),
                                             aimsConnection.getServiceName(),
                                             aimsConnection.getUsername(),
                                             aimsConnection.getPassword());
         return isrc;
      }
      else
      {
         int max = 3;
         for(int i = 0; i < max; i++)
         {
            try
            {
               isrc = FeatureServer.getLayerSource(aimsConnection.getURL().toString(),
                                                   aimsConnection.getServiceName(),
                                                   aimsConnection.getUsername(),
                                                   aimsConnection.getPassword());
               return isrc;
            }
            catch(AuthenticationRequiredException iare)
            {
               if(uch.askCredentials(iare))
               {
                  aimsConnection = new BaseAimsConnection(
                     aimsConnection.getURL().toString(),
                     aimsConnection.getServiceName(),
                     uch.getUserName(), uch.getPassword());
                  if(!flowFlag)
                  {
                     continue;
                  }
               }
               throw new AuthenticationFailedException(iare.getServiceProxy(),
                                                       iare.getRealm(),
                                                       iare.getUsername(),
                                                       iare.getPassword());
            }
            catch(AuthenticationFailedException iaf)
            {
               if(uch.showErrorAndAskAgain(iaf))
               {
                  aimsConnection = new BaseAimsConnection(
                     aimsConnection.getURL().toString(),
                     aimsConnection.getServiceName(),
                     uch.getUserName(), uch.getPassword());
                  if(flowFlag)
                  {
                     throw iaf;
                  }
               }
               else
                  throw iaf;
            }
         }
      }
      return null;
   }

   /**
    * Creates an AimsConnection from the provided FeatureServer
    *
    * @param fs the FeatureServer
    * @exception IOException
    */
   public static BaseAimsConnection getFSConnection(FeatureServer fs) throws IOException
   {
      // The cast requires the service to use an ArcIms4Connection, and any other connection type
      // raises ClassCastException. User name and password are passed as null, so the returned
      // connection carries no credentials.
      ArcIms4Connection fsconn = (ArcIms4Connection)fs.getConnection();
      return new BaseAimsConnection(fsconn.getUrl().toString(), fs.getServiceName(),
                                    null, null);
   }

   /**
    * Creates an AimsConnection from the provided ImageServer
    *
    * @param is the ImageServer
    * @exception IOException
    */
   public static BaseAimsConnection getISConnection(ImageServer is) throws IOException
   {
      // Mirrors getFSConnection for an image service, and the result likewise has null
      // credentials.
      ArcIms4Connection fsconn = (ArcIms4Connection)is.getConnection();
      return new BaseAimsConnection(fsconn.getUrl().toString(), is.getServiceName(),
                                    null, null);
   }
}
