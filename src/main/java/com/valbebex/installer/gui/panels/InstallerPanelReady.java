/*
 * Shows the last page before installing, a title and an html summary from InstallerUI; on next()
 * it registers the resource and cleanup actions, in that order, and both next() and back() always
 * let the wizard move on.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InstallerPanelReady extends InstallerPanel
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Create the panel
     */
    public InstallerPanelReady()
    {
        setBackground(Color.BLACK);
        setPreferredSize(new Dimension(390, 360));
        
        JLabel lblReadyTitle = new JLabel(InstallerUI.getReadyTitle());
        lblReadyTitle.setFont(new Font("Dialog", Font.BOLD, 16));
        lblReadyTitle.setPreferredSize(new Dimension(390, 32));
        lblReadyTitle.setForeground(InstallerUI.FORECOLOUR);
        this.add(lblReadyTitle);
        
        JLabel lblReadyHTML = new JLabel(InstallerUI.getReadyHTML());
        lblReadyHTML.setVerticalAlignment(SwingConstants.TOP);
        lblReadyHTML.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblReadyHTML.setHorizontalTextPosition(SwingConstants.LEFT);
        lblReadyHTML.setHorizontalAlignment(SwingConstants.LEFT);
        lblReadyHTML.setVerticalTextPosition(SwingConstants.TOP);
        // A 300 px tall label with top alignment keeps the summary directly under the title
        // instead of centred in the space.
        lblReadyHTML.setPreferredSize(new Dimension(390, 300));
        lblReadyHTML.setForeground(InstallerUI.FORECOLOUR);
        this.add(lblReadyHTML);
    }

    @Override
    protected boolean next()
    {
        // Registered in this order, resources before cleanup, each time the user moves forward
        // from this page.
        addAction(InstallerAction.RESOURCES);
        addAction(InstallerAction.CLEANUP);
        return true;
    }

    @Override
    protected boolean back()
    {
        return true;
    }

}
