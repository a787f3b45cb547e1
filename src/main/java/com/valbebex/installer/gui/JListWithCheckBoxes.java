package com.valbebex.installer.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A list of check boxes, each drawn as itself. Clicking an entry selects it, toggles its box and
 * tells the action listener, with the box as the event's source and its action command.
 */
public class JListWithCheckBoxes extends JList<Object>
{
	private static final long serialVersionUID = 1L;

	private ActionListener actionListener;

	private class CheckBoxRenderer implements ListCellRenderer<Object>
	{
		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			JCheckBox checkBox = (JCheckBox) value;
			// Only the selected entry is painted, so the rest show the panel behind the list.
			checkBox.setOpaque(isSelected);
			checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return checkBox;
		}
	}

	private class ClickListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			int index = JListWithCheckBoxes.this.locationToIndex(e.getPoint());
			if (index < 0 || !JListWithCheckBoxes.this.getCellBounds(index, index).contains(e.getPoint()))
			{
				return;
			}
			JListWithCheckBoxes.this.setSelectedIndex(index);

			JCheckBox checkBox = (JCheckBox) JListWithCheckBoxes.this.getModel().getElementAt(index);
			checkBox.setSelected(!checkBox.isSelected());
			if (JListWithCheckBoxes.this.actionListener != null)
			{
				JListWithCheckBoxes.this.actionListener.actionPerformed(new ActionEvent(checkBox,
						ActionEvent.ACTION_PERFORMED, checkBox.getActionCommand()));
			}
			JListWithCheckBoxes.this.repaint();
		}
	}

	public JListWithCheckBoxes(Object[] checkBoxes)
	{
		super(checkBoxes);
		this.setCellRenderer(new CheckBoxRenderer());
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.addMouseListener(new ClickListener());
	}

	public void setActionListener(ActionListener actionListener)
	{
		this.actionListener = actionListener;
	}
}
